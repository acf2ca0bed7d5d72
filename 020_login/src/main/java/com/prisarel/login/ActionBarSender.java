/*
 * Sends chat text to a player's action bar through Player.Spigot, after the constructor has
 * checked by reflection that the needed Player and Player.Spigot methods exist. The method names
 * for that check are not literals. linkNameA and linkNameB each lazily build a MutableCallSite
 * through bootstrap, whose target decrypts an entry of encryptedStrings with DES and caches it in
 * decodedCache. CallSiteLinkage keeps each linked handle, call site or linking error in a shared
 * atomic array, so each slot is linked once. Static initialization must fill the tables through
 * initStrings before any name lookup runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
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

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarSender implements MessageSender2 {

    /**
     * The constructor combines both name keys by XOR to form the key modifier for the first name
     * lookup; methodKey is used alone for the second.
     */
    private static long nameKeyA = Long.reverse(-8054236462779444433L);
    private static long nameKeyB = Long.reverse(7926335344172072960L);
    private static long methodKey = Long.reverse(-127901118607371473L);
    /**
     * Rotating 0 by any distance gives 0, so nameCell selects entry 0 of the string tables.
     */
    private static int nameCell = (0 >>> 160 | 0 << ~160 + 1) & ~0;
    /**
     * 2^29 shifted right by 253 & 31 = 29 gives 1, and the left shift by 3 overflows to 0, so this
     * index is 1, the second string entry.
     */
    private static int methodNameIndex = (536870912 >>> 253 | 536870912 << -253) & ~0;
    /**
     * Evaluates to 0, giving an empty parameter array for the first lookup.
     */
    private static int noParams = (0 >>> 232 | 0 << -232) & ~0;

    /**
     * Integer.reverse moves bit 30 to bit 1, so paramCount is 2: one slot for the message type and
     * one for the component array.
     */
    private static int paramCount = Integer.reverse(1073741824);
    private static int zeroIndex = Integer.reverse(0);

    /**
     * 2^20 rotated right by 52 & 31 = 20 is 1; the left part shifts by 12 and overflows to 0.
     */
    private static int oneIndex = (1048576 >>> 52 | 1048576 << ~52 + 1) & ~0;

    /**
     * Being 0, this makes Array.newInstance build an empty BaseComponent array, which is used only
     * for its class.
     */
    private static int arrayLength = (0 >>> 149 | 0 << ~149 + 1) & ~0;

    /**
     * Also 2, by the same reversal as paramCount; initStrings fills indexes 0 and 1, so both slots
     * are needed.
     */
    private static int encryptedCount = Integer.reverse(1073741824);

    /**
     * 2^18 shifted right by 177 & 31 = 17 is 2, and the left shift by 15 overflows to 0, so the
     * cache has the same length as encryptedStrings.
     */
    private static int cacheSize = 262144 >>> 177 | 262144 << ~177 + 1;

    private static long keySeed;

    /**
     * Static fields initialize in textual order, so encryptedCount and cacheSize must stay above
     * these arrays and the static block must stay below them.
     */
    private static String[] encryptedStrings = new String[encryptedCount];
    private static String[] decodedCache = new String[cacheSize];

    static {
        // Runs after the arrays exist; the constructor's name lookups read encryptedStrings and
        // depend on this having filled it.
        initStrings();
    }

    /**
     * Only verifies: the Method objects found are discarded, and returning normally means both
     * lookups resolved.
     */
    public ActionBarSender() throws NoSuchMethodException {
        // Throws NoSuchMethodException when the looked-up methods are missing
        Player.class.getMethod(
                linkNameA(nameCell, nameKeyA ^ nameKeyB),
                new Class[noParams]);

        // Resolves entry 1 of the tables, decrypted with methodKey as the key modifier.
        String methodName = linkNameB(methodNameIndex, methodKey);
        Class<?>[] parameterTypes = new Class<?>[paramCount];
        parameterTypes[zeroIndex] = ChatMessageType.class;
        // The class of an empty BaseComponent array is BaseComponent[].class, the runtime type of
        // a BaseComponent varargs parameter, which is the shape send passes.
        parameterTypes[oneIndex] = Array.newInstance(BaseComponent.class, arrayLength).getClass();
        Player.Spigot.class.getMethod(methodName, parameterTypes);
    }

    @Override
    public void send(Player player, String message) {
        // fromLegacyText turns legacy colour-coded text into a BaseComponent array, matching the
        // (ChatMessageType, BaseComponent...) shape the constructor checked.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    // Bootstrap for the call sites linked in linkNameA and linkNameB
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType signature) {
        try {
            // Looks up a static method of this class by a name built from a byte array and a
            // descriptor from StringDecoder7.B, then adapts it with asType to the requested
            // signature; both linkers request (int, long)String.
            return new MutableCallSite(lookup.findStatic(ActionBarSender.class,
                    new String(new byte[]{ 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("",
                                    (byte) 47, 66),
                            ActionBarSender.class.getClassLoader()))
                    .asType(signature));
        } catch (Exception e) {
            // A lookup or adaptation failure becomes an unchecked exception whose message includes
            // the requested name and type; CallSiteLinkage.site then wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(
                    StringDecoder7.F("",
                            (byte) 47, 70)
                            + methodName
                            + StringDecoder7.C("",
                                    (byte) 47, 67)
                            + signature.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings with the Base64 text that a later decrypts; any failure, checked or
     * not, propagates out of class initialization through rethrow.
     */
    private static void initStrings() {
        try {
            keySeed = -807814645118559223L;
            long decodedKey = keySeed ^ 0x10d0c0b175442837L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] s = new byte[8];
            // The key is split big-endian: byte 0 is the top 8 bits, and for i = 1 the left shift
            // by 8 drops that byte, so the next 8 bits reach the top before the >>> 56.
            s[0] = (byte) ((int) (decodedKey >>> 56));
            int i = 1;

            for (; i < 8; ++i) {
                s[i] = (byte) ((int) (decodedKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            c.init(2, keyFactory.generateSecret(new DESKeySpec(s)), new IvParameterSpec(new byte[8]));
            // With i = 1 the loop runs once, for a = 0, so both entries come from case 0.
            i = 1;

            for (int a = 0; a < i; ++a) {
                switch (a) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 41, 65);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 41, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 41, 68);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 41, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 41, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 41, 69);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Found by name from bootstrap; decrypts and caches the string at index
    private static String a(int index, long keyMod)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // keyMod is XORed with two fixed constants; the two callers pass nameKeyA ^ nameKeyB and
        // methodKey, so the two entries are decrypted with keys derived from different modifiers.
        long decodedKey = keyMod ^ 0x76L ^ 0x10d0c0b175442837L;
        // Each entry is decrypted once and then served from decodedCache; concurrent first calls
        // may each decrypt before either write lands.
        if (decodedCache[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only the cipher and key-factory lookups become unchecked here; init and doFinal
                // failures keep their declared checked types.
                throw new RuntimeException(
                    StringDecoder7.C("", (byte) 75, 67));
            }

            // Same big-endian split of the 64-bit key as in initStrings.
            byte[] s = new byte[8];
            s[0] = (byte) ((int) (decodedKey >>> 56));
            int b = 1;

            for (; b < 8; ++b) {
                s[b] = (byte) ((int) (decodedKey << b * 8 >>> 56));
            }

            c.init(2, f.generateSecret(new DESKeySpec(s)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded before decryption, and the plaintext bytes are read as
            // UTF-8.
            decodedCache[index] = new String(
                    c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * T is inferred as RuntimeException at each call, so a checked throwable leaves unchanged
     * without a throws clause; the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Caches each linked handle or call site, or the error that linking raised
    @AllArgsConstructor
    private static final class CallSiteLinkage {

        /**
         * Slot 0 holds linkNameA's call site, slot 1 the bootstrap handle from linkHandle, and
         * slot 2 linkNameB's call site.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        /**
         * In every call to keep shown here, exactly one of value and error is non-null.
         */
        private final Object value;
        private final LinkageError error;

        private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first cell stored, so racing threads all read back the same
            // outcome, success or failure.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            // A stored failure is thrown again on every later use instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error, for example NoSuchMethodException becomes NoSuchMethodError with the same
            // message, and any other type becomes IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError exception = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                exception = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                exception = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                exception = new NoSuchFieldError(ex.getMessage());
            }

            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            exception.initCause(ex.getCause() == null ? ex : ex.getCause());
            return exception;
        }

        private static Object site(MethodHandle bootstrapLinkage, Object... bootstrapParams) {
            try {
                // bootstrapParams are the lookup, the name and the requested type, in the order
                // bootstrap declares them.
                Object callSite = bootstrapLinkage.invokeWithArguments(bootstrapParams);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                MethodHandle methodHandle = ((CallSite) callSite).getTarget();
                // bootstrapParams[2] is the requested MethodType; a target of any other type would
                // fail at invokeExact, so it is rejected here.
                if (!methodHandle.type().equals(bootstrapParams[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                // Errors pass through unchanged. Everything else, including the two checks above,
                // is wrapped in BootstrapMethodError, a LinkageError that the callers can cache.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle bootstrapLinkage, Object... bootstrapParams) {
            try {
                if (bootstrapLinkage.type().parameterCount() < 2
                        || bootstrapLinkage.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) bootstrapParams[2])
                        .invoke(bootstrapLinkage.invokeWithArguments(bootstrapParams));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Same unchecked rethrow as rethrow, used on the invokeExact path.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String linkNameA(int itemIndex, long callSiteKey) {
        // A null slot means the site is not linked yet.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                MethodHandle linkHandle = linkHandle();
                Object callSite = CallSiteLinkage.site(linkHandle, MethodHandles.lookup(), "", nameType());
                cell = CallSiteLinkage.keep(0, callSite, null);
            } catch (LinkageError error) {
                // Only LinkageErrors are cached; other Errors from site propagate and leave the
                // slot empty, so a later call links again.
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            Object callSite = cell.get();
            // invokeExact needs the call's symbolic type to be exactly (int, long)String, which
            // the int and long arguments and the String cast supply; without the cast the return
            // type would be Object and the call would throw WrongMethodTypeException.
            return (String) ((CallSite) callSite).getTarget().invokeExact(itemIndex, callSiteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Finds the static method of bootstrapType once and caches it in slot 1, where both name call
     * sites share it.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(ActionBarSender.class, "", bootstrapType());
                cell = CallSiteLinkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException linkageError) {
                // failure turns reflective failures into LinkageErrors, so they can be stored and
                // rethrown like any other link error.
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(linkageError));
            } catch (LinkageError linkageError) {
                cell = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Both name call sites request this type, and bootstrap adapts the method it finds to it.
     */
    private static MethodType nameType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same as linkNameA, but with its own slot 2, so each name keeps a separate call site.
     */
    private static String linkNameB(int itemIndex, long callSiteKey) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                MethodHandle linkHandle = linkHandle();
                Object callSite = CallSiteLinkage.site(linkHandle, MethodHandles.lookup(), "", nameType());
                cell = CallSiteLinkage.keep(2, callSite, null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            Object callSite = cell.get();
            return (String) ((CallSite) callSite).getTarget().invokeExact(itemIndex, callSiteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
