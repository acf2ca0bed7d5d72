/*
 * Sends a disconnect to a packetevents User, picking the disconnect packet wrapper that matches
 * the user's current encoder state; the translatable-key and legacy-text helpers only build a
 * Component and delegate. For any other state the connection is closed and an
 * IllegalStateException is thrown, with message text produced by DES-decrypting Base64 strings
 * that the static initializer stores in encryptedStrings. That text is reached through
 * linkedDecryptA and linkedDecryptB, which create a call site once per slot, keep it in a shared
 * LinkageCell array and invoke its target, method a. Method a decrypts one slot on first use and
 * caches the plain text in decryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerDisconnect;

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

public class PlayerDisconnector {

    /**
     * Slot index passed with lookupKey for the text that follows the encoder state in the
     * exception message.
     */
    private static int lookupIndex = 1;
    /**
     * Slot index passed with siteKey ^ siteSalt for the text that starts the exception message.
     */
    private static int siteIndex = 0;
    /**
     * Cache of decrypted text, one entry per slot in encryptedStrings; an entry stays null until
     * method a first decrypts it.
     */
    private static String[] decryptedStrings = new String[2];
    private static long lookupKey = Long.reverse(189756809048926670L);
    /**
     * Assigned in initStrings before the static initializer finishes, so it is set before any
     * other method can use it.
     */
    private static long desKeySeed;
    /**
     * Base64 cipher text read by method a; both slots are filled by the static initializer.
     */
    private static String[] encryptedStrings = new String[2];
    private static long siteSalt = Long.reverse(-8791026472627208192L);
    private static long siteKey = Long.reverse(-8889500039729993266L);

    static {
        initStrings();
    }

    public static void sendDisconnect(User user, Component component) {
        // The packet must match the state the user's encoder is in, because login, configuration
        // and play each use their own disconnect packet.
        switch (user.getEncoderState()) {
            case LOGIN:
                user.sendPacketSilently((PacketWrapper) new WrapperLoginServerDisconnect(component));
                break;
            case CONFIGURATION:
                user.sendPacketSilently((PacketWrapper) new WrapperConfigServerDisconnect(component));
                break;
            case PLAY:
                user.sendPacketSilently((PacketWrapper) new WrapperPlayServerDisconnect(component));
                break;
            default:
                // Closing first means the user is dropped even though the exception below ends the
                // call.
                user.closeConnection();
                // The message shows both the encoder and the decoder state, so a mismatch between
                // the two can be seen in the error.
                throw new IllegalStateException(linkedDecryptA(siteIndex, siteKey ^ siteSalt) + user.getEncoderState() + linkedDecryptB(lookupIndex, lookupKey) + user.getDecoderState());
        }
    }

    public static void sendTranslatedDisconnect(User user, String translatableKey) {
        sendDisconnect(user, Component.translatable(translatableKey));
    }

    public static void sendDisconnectText(User user, String text) {
        sendDisconnect(user, LegacyTextUtil.deserializeLegacyText(text));
    }

    /**
     * Creates a MutableCallSite around a static method of this class, adapted with asType to the
     * type the caller asked for; any lookup or adaptation failure becomes a RuntimeException whose
     * message includes the requested name and type.
     */
    private static Object print(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerDisconnector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 118, 66), PlayerDisconnector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68) + name + StringDecoder7.F("", (byte) 118, 70) + type.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings at class load; any failure is rethrown unchanged through rethrow, so
     * class initialization fails.
     */
    private static void initStrings() {
        try {
            desKeySeed = 8328643075150988577L;
            // The DES key is rebuilt by XOR with a fixed mask; method a uses the same mask.
            long desKey = desKeySeed ^ 0x57dab6925db89661L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            // Writes the long big-endian into 8 bytes: byte i is what remains after shifting left
            // by 8*i and then right by 56, so i = 1 yields bits 55 to 48.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1, only step 0 runs, and it fills both slots.
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 84, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Found by name from the call-site bootstrap in print
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x61 and the same mask as in initStrings to form the DES
        // key.
        long desKey = key ^ 0x61L ^ 0x57dab6925db89661L;
        // Decryption runs only once per slot, and later calls return the cached text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get the cipher or key factory is reported as an unchecked exception,
                // so callers need not handle it.
                throw new RuntimeException(StringDecoder7.D("", (byte) 97, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8, then cached for later
            // calls.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Rethrows any Throwable without declaring it; the RuntimeException return type only lets
     * callers write "throw rethrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell slot 0 for the call site; once it is linked, calls skip straight to invoking the
     * target.
     */
    private static String linkedDecryptA(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked != null) {
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            }
            catch (Throwable throwable) {
                throw LinkageCell.pass(throwable);
            }
        }
        try {
            // The bootstrap handle from lookupHandle is called with this class's lookup, a name
            // and the (int, long) String type, and LinkageCell.site checks what it returns.
            linked = LinkageCell.keep(0, LinkageCell.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
        }
        catch (LinkageError error) {
            // A linkage failure is cached as well, so every later call rethrows the same error
            // instead of linking again.
            linked = LinkageCell.keep(0, null, error);
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell slot 1; a reflective failure is
     * turned into a matching LinkageError by LinkageCell.failure.
     */
    private static MethodHandle lookupHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PlayerDisconnector.class, "", PlayerDisconnector.lookupType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Bootstrap signature, (Lookup, String, MethodType) returning Object; print has this shape.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type (int, long) returning String, which matches the signature of method a.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Does the same as linkedDecryptA but keeps its call site in cell slot 2, so the two callers
     * link on their own.
     */
    private static String linkedDecryptB(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked != null) {
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            }
            catch (Throwable throwable) {
                throw LinkageCell.pass(throwable);
            }
        }
        try {
            linked = LinkageCell.keep(2, LinkageCell.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
        }
        catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking, one cell per slot: 0 and 2
     * hold call sites, 1 holds the bootstrap handle.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(3);
        final Object value;
        final LinkageError error;

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Uses compareAndSet, so when threads race only the first stored cell stays, and each
         * caller gets that same cell back.
         */
        static LinkageCell keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows a cached linkage error on every call instead of returning a value.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object e = methodHandle.invokeWithArguments(objectArray);
                // The bootstrap must return a CallSite whose target type equals the requested type
                // in objectArray[2], or linking fails.
                if (!(e instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)e).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return e;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup as its first parameter and has at least two
         * parameters, then passes its result through an identity handle of the class in
         * objectArray[2], which casts it to that class.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError error;
            // A LinkageError cause is reused as it is; otherwise the exception is mapped to a
            // matching error type, and later instanceof checks replace the
            // IncompatibleClassChangeError default.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                error = (LinkageError)reflectiveOperationException.getCause();
            } else {
                error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    error = new IllegalAccessError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }
                // The cause is the exception's own cause when it has one, otherwise the exception
                // itself.
                error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            }
            return error;
        }

        /**
         * Throws any Throwable unchecked, the same way as the outer rethrow, so invokeExact
         * failures reach callers unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
