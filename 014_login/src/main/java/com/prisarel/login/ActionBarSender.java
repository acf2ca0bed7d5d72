/*
 * Sends a message to a player's action bar by turning legacy-formatted text into chat components
 * and handing them to the player's Spigot handle. Constructing an instance first checks, by
 * reflection, that Player has a public no-argument method and that Player.Spigot has a method
 * taking a ChatMessageType and a BaseComponent array. A missing API therefore surfaces as
 * NoSuchMethodException at construction rather than at send time. The method names for those
 * checks come from decryptMethodName and decryptName, which link call sites lazily through the
 * Linkage cells. Those call sites rely on the indices, keys and cache arrays that the static
 * initializer sets up first.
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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarSender implements MessageSender {

    private static int methodNameIndex = Integer.reverse(0);
    private static int chatTypeParamIndex;
    /**
     * Decoded strings cached by a, indexed in parallel with encryptedStrings; a null slot means
     * that index has not been decoded yet.
     */
    private static String[] decryptedStrings;
    private static int fullMask;
    private static int noParamCount;
    private static int componentParamIndex;
    private static int decryptedCacheSize;
    private static long nameKey;
    private static int nameIndex;
    private static int paramCount;
    private static long keyA;
    private static long keyB;
    private static long keyC = Long.reverse(3359664514703547217L);
    /**
     * Base64 ciphertext per index, filled by initEncryptedStrings during static initialization.
     */
    private static String[] encryptedStrings;
    private static int componentArrayLength;
    private static int encryptedCacheSize;

    static {
        keyA = Long.reverse(-6773413839565225984L);
        noParamCount = Integer.reverse(0);
        // Int shifts use only the low five bits of the distance, so 111 acts as 15 and -111 as 17:
        // 32768 >>> 15 is 1 and 32768 << 17 overflows to 0, giving 1.
        nameIndex = 32768 >>> 111 | 32768 << -111;
        fullMask = (-1 >>> 205 | -1 << -205) & ~0;
        nameKey = Long.reverse(-8313665719440778415L);
        // Reversing bit 30 lands on bit 1, so paramCount is 2, one slot per parameter of the
        // Spigot method the constructor looks up.
        paramCount = Integer.reverse(1073741824);
        chatTypeParamIndex = (0 >>> 152 | 0 << -152) & ~0;
        // Integer.MIN_VALUE reversed is 1, the second parameter slot, while chatTypeParamIndex
        // above works out to 0.
        componentParamIndex = Integer.reverse(Integer.MIN_VALUE);
        componentArrayLength = 0 >>> 144 | 0 << ~144 + 1;
        // Distance 28 shifts 2^29 right to 2, while -28 acts as 4 and pushes the bit out of the
        // int, so the decoded cache holds two entries.
        decryptedCacheSize = 536870912 >>> 28 | 536870912 << -28;
        encryptedCacheSize = Integer.reverse(1073741824);
        // Both arrays must exist before initEncryptedStrings writes slots 0 and 1; calling it
        // earlier would hit a null array.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        initEncryptedStrings();
    }

    @Override
    public void send(Player player, String message) {
        // fromLegacyText returns a BaseComponent array, matching the ChatMessageType plus
        // BaseComponent[] parameter shape the constructor checks for.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    private static void initEncryptedStrings() {
        try {
            keyB = -8440934450783061644L;
            long derivedKey = keyB ^ 0x3a30a53fb4efbe0cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Splits the long into eight bytes, most significant first: byte n drops the higher
            // bytes by shifting left 8n bits, then keeps the top byte by shifting right 56; for n
            // = 1 this yields bits 55 to 48.
            key[0] = (byte) (int) (derivedKey >>> 56);
            for (int n = 1; n < 8; n++) {
                key[n] = (byte) (int) (derivedKey << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, DES's block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs only step 0 and fills slots 0 and 1; the other cases
            // are never reached.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        ActionBarSender.encryptedStrings[0] = StringDecoder7.E("", (byte) 7, 69);
                        ActionBarSender.encryptedStrings[1] = StringDecoder7.D("", (byte) 7, 68);
                        break;
                    case 1:
                        ActionBarSender.encryptedStrings[0] = StringDecoder7.C("", (byte) 7, 67);
                        ActionBarSender.encryptedStrings[1] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    case 2:
                        ActionBarSender.encryptedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                        break;
                    case 4:
                        ActionBarSender.encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the failure unchanged even if checked; because this runs during static
            // initialization, a non-Error throwable reaches callers wrapped in
            // ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a MutableCallSite targeting a static method of this class found by name and
     * descriptor, adapted with asType to the requested type; any lookup or adaptation failure is
     * rethrown with the requested name and type in its message.
     */
    private static Object bootstrapCallSite(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ActionBarSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 118, 66),
                            ActionBarSender.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 118, 65) + name
                    + StringDecoder7.E("", (byte) 118, 69) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrapCallSite, so the name must stay "a".
    private static String a(final int n, final long keySpec) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with fixed constants, so an index must be read with the key
        // that belongs to it or doFinal fails or yields other text.
        final long combinedKey = keySpec ^ 0x45L ^ 0x3a30a53fb4efbe0cL;
        // Decodes each index at most once; there is no lock, so racing threads may both decode and
        // each store an equal string.
        if (ActionBarSender.decryptedStrings[n] == null) {
            Cipher b;
            SecretKeyFactory instance;
            try {
                b = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 60, 69));
            }
            final byte[] key = new byte[8];
            key[0] = (byte)(combinedKey >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                key[n2] = (byte)(combinedKey << n2 * 8 >>> 56);
                ++n2;
            }
            final DESKeySpec keySpec2 = new DESKeySpec(key);
            final SecretKey generateSecret = instance.generateSecret(keySpec2);
            final AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(new byte[8]);
            b.init(2, generateSecret, algorithmParameterSpec);
            // Base64 decoding happens before DES, and the plain bytes are read as UTF-8.
            ActionBarSender.decryptedStrings[n] = new String(b.doFinal(Base64.getDecoder().decode(ActionBarSender.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return ActionBarSender.decryptedStrings[n];
    }

    public ActionBarSender() throws NoSuchMethodException {
        // The result is discarded: the lookup only proves Player has a public method with no
        // parameters, since noParamCount is 0, and throws NoSuchMethodException otherwise.
        Player.class.getMethod(decryptMethodName(ActionBarSender.methodNameIndex, ActionBarSender.keyC ^ ActionBarSender.keyA), (Class<?>[])new Class[ActionBarSender.noParamCount]);
        final Class<Player.Spigot> clazz = Player.Spigot.class;
        // fullMask is all ones, so the index passed stays nameIndex, which is 1.
        final String s = decryptName(ActionBarSender.nameIndex & ActionBarSender.fullMask, ActionBarSender.nameKey);
        final Class<?>[] array = new Class[ActionBarSender.paramCount];
        array[ActionBarSender.chatTypeParamIndex] = ChatMessageType.class;
        // A zero-length array is created only for its class, giving BaseComponent[].class.
        array[ActionBarSender.componentParamIndex] = Array.newInstance(BaseComponent.class, ActionBarSender.componentArrayLength).getClass();
        clazz.getMethod(s, array);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptMethodName(int index, long key) {
        // Cell 0 holds this method's linked call site; once stored, the success or failure is
        // reused on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The String cast and the int and long arguments fix invokeExact's expected type to
            // (int,long)String, which must match the target exactly or WrongMethodTypeException is
            // thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared, so both name lookups link through the same bootstrap handle.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ActionBarSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError so they can be cached and
                // rethrown like the other linkage failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type is the standard invokedynamic bootstrap parameter order.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptName(int index, long key) {
        // Cell 2 is separate from cell 0, so this site links and fails independently of
        // decryptMethodName's.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links call sites and caches either the result or the linkage failure.
    private static final class Linkage {
        /**
         * Cell 0 is the method-name site, 1 the bootstrap handle, 2 the name site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first entry stored in a cell is kept; a thread that loses the race gets the
            // winner's entry back, so all callers see one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every call, as the same error instance each
                // time.
                throw error;
            }
            return value;
        }

        /**
         * arguments are lookup, name and type in that order, so arguments[2] is the MethodType the
         * returned site must have.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that returns a value rather than a call site; the identity handle for
         * the requested class checks the result's type before returning it.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error,
         * defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the underlying cause if present, else the exception itself; a bare
            // NoSuchMethodException becomes a NoSuchMethodError caused by it.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
