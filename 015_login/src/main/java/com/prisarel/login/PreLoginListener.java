/*
 * Adds a stored skin property to a joining player's profile during the asynchronous pre-login
 * event. For a login that is still allowed, it finds the first pending cache entry whose name
 * equals the player's name and, if that entry has a value/signature pair, sets a profile property
 * on the PlayerProfile returned by a reflected method. Message and property-name text comes from a
 * table of Base64 strings decrypted with a DES key and cached per index. Calls into the decryptor
 * go through call sites that are linked once and stored in the three-slot atomic array of the
 * nested holder class.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class PreLoginListener implements EventRegistrar {
    private static String[] encryptedStrings;
    /**
     * Cache of decrypted text, parallel to encryptedStrings; a null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long cipherKeyLong;
    private static long cipherKeyBits;
    private static int maskA;
    private static int noArgCount;
    private static int reservedSlot;
    private static int spareIndex;
    /**
     * Shared numeric table used as indices, lengths and shifts by the key-building and decryption
     * code, so it must be filled before either runs.
     */
    private static int[] constants;
    private static int messageCodeKey;
    private static long skinTextureKey;
    private static int cipherMaskB;
    private static Method getPlayerProfileMethod;
    private static int profileNameMask;
    private static long profileNameKeyB;

    private static void initConstants() {
        SkinLoginListener.constants = new int[13];
        // 0x3A ^ 0x22 is 0x18 and 0x9 ^ 0x31 is 0x38, so 0x18 & ~0x38 gives 0; this slot is the
        // index of the first key byte and the first table slot.
        SkinLoginListener.constants[0] = (0x3A ^ 0x22) & ~(0x9 ^ 0x31);
        SkinLoginListener.constants[1] = -StringDecoder7.A("", (byte)116, 65).length();
        SkinLoginListener.constants[2] = 96;
        SkinLoginListener.constants[3] = 197;
        SkinLoginListener.constants[4] = 0x3000;
        SkinLoginListener.constants[5] = 12;
        SkinLoginListener.constants[6] = 0x40000000;
        SkinLoginListener.constants[7] = 238;
        SkinLoginListener.constants[8] = 242;
        SkinLoginListener.constants[9] = StringDecoder7.F("", (byte)116, 70).length();
        // Key and IV length in bytes, and also the bit step per byte when the key is unpacked from
        // a long.
        SkinLoginListener.constants[10] = 8;
        // Right shift that keeps only the top byte of a 64-bit value when a key byte is extracted.
        SkinLoginListener.constants[11] = 56;
        SkinLoginListener.constants[12] = StringDecoder7.B("", (byte)116, 66).length();
    }

    private static void populateEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // The key long is XORed with a fixed mask, and the result's eight bytes become the DES
        // key.
        SkinLoginListener.cipherKeyLong = -4575468770013745510L;
        final long keyBits = SkinLoginListener.cipherKeyLong ^ 0x1C63480179D6FC55L;
        final Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte)81, 68));
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)81, 69));
        final byte[] keyBytes = new byte[SkinLoginListener.constants[10]];
        // Byte 0 is the top 8 bits of keyBits; for keyBits 0x0102030405060708, this is 0x01.
        keyBytes[SkinLoginListener.constants[0]] = (byte)(keyBits >>> SkinLoginListener.constants[11]);
        int i = SkinLoginListener.constants[9];
        while (i < SkinLoginListener.constants[10]) {
            // Shifting left by i*8 and then right by 56 isolates byte i in big-endian order; with
            // the example above, i = 3 yields 0x04.
            keyBytes[i] = (byte)(keyBits << i * SkinLoginListener.constants[10] >>> SkinLoginListener.constants[11]);
            ++i;
            "".length();
            if (StringDecoder7.B("", (byte)81, 66).length() < -StringDecoder7.B("", (byte)81, 66).length()) {
                return;
            }
        }
        // The opmode comes from constants[12], and the IV has the same length as the key
        // (constants[10], 8 bytes).
        cipher.init(SkinLoginListener.constants[12], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[SkinLoginListener.constants[10]]));
        int j = SkinLoginListener.constants[9];
        int step = SkinLoginListener.constants[0];
        // Steps run from constants[0] (0) upward and each case writes fixed slots, so a slot
        // written in a later step replaces what an earlier step put there.
        while (step < j) {
            switch (step) {
                case 0: {
                    SkinLoginListener.encryptedStrings[SkinLoginListener.constants[0]] = StringDecoder7.B("", (byte)81, 66);
                    SkinLoginListener.encryptedStrings[SkinLoginListener.constants[9]] = StringDecoder7.D("", (byte)81, 68);
                    SkinLoginListener.encryptedStrings[SkinLoginListener.constants[12]] = StringDecoder7.E("", (byte)81, 69);
                    "".length();
                    if (StringDecoder7.F("", (byte)81, 70).length() >= StringDecoder7.C("", (byte)81, 67).length()) {
                        return;
                    }
                    break;
                }
                case 4: {
                    SkinLoginListener.encryptedStrings[SkinLoginListener.constants[0]] = StringDecoder7.C("", (byte)81, 67);
                    break;
                }
                case 1: {
                    SkinLoginListener.encryptedStrings[SkinLoginListener.constants[0]] = StringDecoder7.D("", (byte)81, 68);
                    SkinLoginListener.encryptedStrings[SkinLoginListener.constants[9]] = StringDecoder7.D("", (byte)81, 68);
                    SkinLoginListener.encryptedStrings[SkinLoginListener.constants[12]] = StringDecoder7.B("", (byte)81, 66);
                    "".length();
                    if (4 == StringDecoder7.E("", (byte)81, 69).length()) {
                        return;
                    }
                    break;
                }
                case 2: {
                    SkinLoginListener.encryptedStrings[SkinLoginListener.constants[0]] = StringDecoder7.B("", (byte)81, 66);
                    "".length();
                    if (-(0xBC ^ 0xB9) >= 0) {
                        return;
                    }
                    break;
                }
            }
            ++step;
            "".length();
            if (StringDecoder7.B("", (byte)81, 66).length() > StringDecoder7.A("", (byte)81, 65).length()) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.E("", (byte)81, 69).length() == 0) {
            return;
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(final int index, final long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra XOR with 0xE means the caller's key differs from the one used by
        // populateEncryptedStrings; both reduce to the same masked long before unpacking.
        final long keyBits = key ^ 0xEL ^ 0x1C63480179D6FC55L;
        // Decryption happens only on the first request for an index, and later calls return the
        // cached string.
        if (SkinLoginListener.decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte)123, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)123, 68));
            }
            catch (Exception ex) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception,
                // so callers see no checked lookup errors.
                throw new RuntimeException(StringDecoder7.E("", (byte)123, 69));
            }
            "".length();
            if (StringDecoder7.D("", (byte)123, 68).length() < 0) {
                return null;
            }
            final byte[] keyBytes = new byte[SkinLoginListener.constants[10]];
            keyBytes[SkinLoginListener.constants[0]] = (byte)(keyBits >>> SkinLoginListener.constants[11]);
            int i = SkinLoginListener.constants[9];
            while (i < SkinLoginListener.constants[10]) {
                keyBytes[i] = (byte)(keyBits << i * SkinLoginListener.constants[10] >>> SkinLoginListener.constants[11]);
                ++i;
                "".length();
                if (-StringDecoder7.F("", (byte)123, 70).length() >= 0) {
                    return null;
                }
            }
            cipher.init(SkinLoginListener.constants[12], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[SkinLoginListener.constants[10]]));
            // The stored entry is Base64-decoded, decrypted in one doFinal call, and read as
            // UTF-8; a malformed entry throws here and leaves the cache slot null.
            SkinLoginListener.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SkinLoginListener.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SkinLoginListener.decryptedStrings[index];
    }

    /**
     * Bootstrap used by the linkage code: it looks up a static method of this class by name and
     * descriptor and wraps it in a MutableCallSite whose type is adapted to the requested
     * methodType. If linking fails, the RuntimeException message includes the requested name and
     * type.
     */
    private static Object bootstrapStatic(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SkinLoginListener.class, StringDecoder7.C("", (byte)21, 67), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)21, 66), SkinLoginListener.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte)21, 70) + s + StringDecoder7.A("", (byte)21, 65) + methodType.toString(), ex);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(final AsyncPlayerPreLoginEvent asyncPlayerPreLoginEvent) {
        // A login already refused by an earlier, lower-priority handler is left unchanged.
        if (asyncPlayerPreLoginEvent.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        // Without the reflected profile accessor no skin can be applied, so the login is refused
        // with KICK_OTHER and a message ending in the event's class name.
        if (SkinLoginListener.getPlayerProfileMethod == null) {
            asyncPlayerPreLoginEvent.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, decryptLink(SkinLoginListener.messageCodeKey, SkinLoginListener.profileNameKeyA ^ SkinLoginListener.profileNameKeyB) + AsyncPlayerPreLoginEvent.class.getCanonicalName());
            return;
        }
        for (final ResourceEntry resourceEntry : PremiumCache.getPending().values()) {
            // Names are compared with equals, so the match is case-sensitive.
            if (!resourceEntry.getName().equals(asyncPlayerPreLoginEvent.getName())) {
                "".length();
                if (null != null) {
                    return;
                }
                continue;
            }
            // handler.first becomes the property value and handler.second its signature in the
            // ProfileProperty constructor below.
            final StringPair handler = resourceEntry.getHandler();
            if (handler != null) {
                try {
                    ((PlayerProfile)SkinLoginListener.getPlayerProfileMethod.invoke(asyncPlayerPreLoginEvent, new Object[SkinLoginListener.noArgCount])).setProperty(new ProfileProperty(skinLink(SkinLoginListener.profileNameMask & SkinLoginListener.cipherMaskB, SkinLoginListener.skinTextureKey), handler.first, handler.second));
                }
                catch (IllegalAccessException | InvocationTargetException ex) {
                    // A failed reflective call is logged and the method returns, so the login goes
                    // on without the property.
                    ex.printStackTrace();
                    "".length();
                    if (StringDecoder7.B("", (byte)112, 66).length() != StringDecoder7.F("", (byte)112, 70).length()) {
                        return;
                    }
                    return;
                }
                "".length();
                if (-StringDecoder7.C("", (byte)112, 67).length() > 0) {
                    return;
                }
            }
            // Only the first entry with a matching name is used; the loop stops here even when
            // that entry had no handler.
            break;
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by both linking helpers. A lookup failure is turned
     * into a LinkageError and stored, so every later call rethrows that same error rather than
     * retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SkinLoginListener.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Both linked call sites must have exactly this (int, long) -> String shape, because
     * invokeExact below checks the type exactly.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Slot 0 caches the call site for one decrypt route, built by running the shared bootstrap
     * with this class's lookup, an empty name and decryptType().
     */
    private static String decryptLink(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // The int and long arguments and the String cast match decryptType() exactly; any
            // other shape would throw WrongMethodTypeException.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, including checked ones, without
            // wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking as decryptLink but cached in slot 2, giving the skin property name its own call
     * site.
     */
    private static String skinLink(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds a lazily linked call site or method handle, or the error raised while linking it.
    private static final class CallSiteLinkage
    {
        /**
         * Slots 0 and 2 hold the two call sites and slot 1 holds the bootstrap handle; a null slot
         * means it has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        }

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored linkage win; a thread that loses the race returns
         * the winner's entry, so every caller sees one value per slot.
         */
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        /**
         * A stored error is rethrown on every access, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with the given arguments and checks the result; array[2] is the
         * requested MethodType, so a call site whose target has another type is rejected. Errors
         * pass through, and other throwables are wrapped in BootstrapMethodError.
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

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // "  ".length() is 2 and "".length() is 0, so the handle needs at least two
                // parameters and must take a Lookup first.
                if (methodHandle.type().parameterCount() < "  ".length() || methodHandle.type().parameterType("".length()) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle typed by array[2],
                // which casts it to that class.
                return MethodHandles.identity((Class<Object>)array["  ".length()]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, otherwise IncompatibleClassChangeError. A cause
         * that is already a LinkageError is returned as it is. For a NoSuchMethodException without
         * a cause, the result is a NoSuchMethodError with the same message and that exception as
         * its cause.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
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
            return linkageError;
        }

        /**
         * The cast to T is erased at run time, so any throwable, checked or not, leaves here
         * undeclared. The RuntimeException return type lets callers write "throw pass(t)" to end
         * control flow.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
