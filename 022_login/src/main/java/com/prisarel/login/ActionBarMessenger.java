/*
 * Sends chat text to a player's action bar, and on construction checks by reflection that the
 * needed Bukkit methods exist, throwing NoSuchMethodException otherwise. The method names used in
 * that check come from resolveFirstName and resolveSecondName, which run through lazily linked
 * call sites whose target, found by bootstrap, decrypts an entry of encodedStrings and caches the
 * result in decodedCache. The static initializer must size both arrays and fill encodedStrings
 * before any constructor runs. Linked call sites, the bootstrap handle and any linkage errors are
 * each stored once in CallSiteLinkage.cells, so the first outcome, success or failure, is reused
 * by every later call.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarMessenger implements MessageSender2 {
    /**
     * Static values set once by the static initializer: the index and count fields shape the
     * reflective lookups in the constructor, the seed fields feed the decryption key, and the two
     * arrays hold encrypted and decrypted strings.
     */
    private static int secondIndex;
    private static int cacheSize;
    private static long siteSeedB;
    private static int componentCount;
    private static long cipherSeed;
    private static String[] decodedCache;
    private static long nameSeed;
    private static int nameIndex;
    private static int paramCount;
    private static String[] encodedStrings;
    private static int firstIndex;
    private static int encodedCount;
    private static int siteIndex;
    private static int noParamCount;
    private static long siteSeedA;

    // Bootstrap method: links a call site to the string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(ActionBarMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)3, 69), ActionBarMessenger.class.getClassLoader()));
            // asType adapts the found method to the type the call site asked for; if the types
            // cannot be converted it throws WrongMethodTypeException, which the catch below wraps
            // in a RuntimeException naming the call site and type.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)3, 69) + name + StringDecoder7.C("", (byte)3, 67) + type.toString(), e);
        }
    }

    @Override
    public void send(Player player, String message) {
        // fromLegacyText turns legacy color-coded text into components, which Spigot then shows in
        // the action bar slot instead of the chat window.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    // Fills the table of encrypted strings.
    private static void loadEncodedStrings() {
        try {
            cipherSeed = 5588466579362885111L;
            // The same constant is XORed into the seed in a, so both places derive their DES key
            // in the same way.
            long key = cipherSeed ^ 0xeb11e62e9d9f687aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by 8*i
            // and then unsigned right by 56 isolates byte i.
            DESKeySpec keySpec = new DESKeySpec(new byte[]{(byte)((int)(key >>> 56)), (byte)((int)(key << 8 >>> 56)), (byte)((int)(key << 16 >>> 56)), (byte)((int)(key << 24 >>> 56)), (byte)((int)(key << 32 >>> 56)), (byte)((int)(key << 40 >>> 56)), (byte)((int)(key << 48 >>> 56)), (byte)((int)(key << 56 >>> 56))});
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            int count = 1;

            // count is 1, so only case 0 runs and fills both entries of encodedStrings; the other
            // cases are never reached.
            for(int index = 0; index < count; ++index) {
                switch(index) {
                case 0:
                    encodedStrings[0] = StringDecoder7.D("", (byte)2, 68);
                    encodedStrings[1] = StringDecoder7.A("", (byte)2, 65);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.B("", (byte)2, 66);
                    encodedStrings[1] = StringDecoder7.B("", (byte)2, 66);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.C("", (byte)2, 67);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.C("", (byte)2, 67);
                    break;
                default:
                    break;
                }
            }

        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, without wrapping it or declaring checked exceptions,
            // so it surfaces while the class is being initialized.
            throw rethrow(thrown);
        }
    }

    public ActionBarMessenger() throws NoSuchMethodException {
        // siteIndex is 0 and the seed is the XOR of two static values, so the name comes from
        // encrypted entry 0; noParamCount is 0, so this asks for a method with no parameters.
        Player.class.getMethod(resolveFirstName(siteIndex, siteSeedA ^ siteSeedB), new Class[noParamCount]);
        Class spigotClass = Player.Spigot.class;
        // nameIndex is 1, so this name comes from encrypted entry 1.
        String methodName = resolveSecondName(nameIndex, nameSeed);
        // paramCount is 2, firstIndex 0 and secondIndex 1, giving the parameter list
        // (ChatMessageType, BaseComponent[]).
        Class[] parameterTypes = new Class[paramCount];
        parameterTypes[firstIndex] = ChatMessageType.class;
        int componentsIndex = secondIndex;
        // A zero-length BaseComponent array is created only to obtain the BaseComponent[] class
        // object.
        Class componentsType = Array.newInstance(BaseComponent.class, componentCount).getClass();
        parameterTypes[componentsIndex] = componentsType;
        spigotClass.getMethod(methodName, parameterTypes);
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with 17 and then with the shared constant to form the DES
        // key, so different seeds give different keys for the same index.
        seed ^= 17L;
        seed ^= 0xeb11e62e9d9f687aL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)65, 70));
            }

            DESKeySpec keySpec = new DESKeySpec(new byte[]{(byte)((int)(seed >>> 56)), (byte)((int)(seed << 8 >>> 56)), (byte)((int)(seed << 16 >>> 56)), (byte)((int)(seed << 24 >>> 56)), (byte)((int)(seed << 32 >>> 56)), (byte)((int)(seed << 40 >>> 56)), (byte)((int)(seed << 48 >>> 56)), (byte)((int)(seed << 56 >>> 56))});
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // Runs only on a cache miss: Base64-decodes the entry, decrypts it, and reads the
            // bytes as UTF-8; later calls with the same index return the cached string.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    /**
     * Lets a checked Throwable escape without being declared; returning RuntimeException lets
     * callers write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveFirstName(int index, long seed) {
        // Cell 0 holds this call site; a failed link is stored too, so every later call throws the
        // same LinkageError.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type that decryptType describes,
            // so the cast and the primitive arguments must stay as written; crypto exceptions from
            // the decrypt target are rethrown unchecked.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap method that resolveFirstName and
        // resolveSecondName share.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ActionBarMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError so it can be
                // stored and rethrown like a linkage failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveSecondName(int index, long seed) {
        // Works like resolveFirstName but keeps its own call site in cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Java masks int shift distances to their low five bits, so each expression is a rotation;
        // for example 4096 >>> 236 shifts by 12 and gives 1, while 4096 << -236 shifts by 20 and
        // overflows to 0, so nameIndex becomes 1.
        siteIndex = 0 >>> 221 | 0 << ~221 + 1;
        siteSeedA = Long.reverse(-1174163599005027918L);
        siteSeedB = Long.reverse(-8646911284551352320L);
        noParamCount = 0 >>> 246 | 0 << ~246 + 1;
        nameIndex = (4096 >>> 236 | 4096 << -236) & ~0;
        nameSeed = Long.reverse(7472747685546324402L);
        paramCount = (128 >>> 198 | 128 << ~198 + 1) & ~0;
        firstIndex = (0 >>> 31 | 0 << -31) & ~0;
        secondIndex = 67108864 >>> 250 | 67108864 << -250;
        componentCount = (0 >>> 109 | 0 << -109) & ~0;
        // By the same rotation cacheSize and encodedCount both evaluate to 2, matching the two
        // strings that loadEncodedStrings stores.
        cacheSize = (4096 >>> 139 | 4096 << -139) & ~0;
        encodedCount = 131072 >>> 240 | 131072 << -240;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays are created, since it writes into encodedStrings.
        loadEncodedStrings();
    }

    // Lazily linked call site or handle, or the linkage error it failed with.
    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the first name's call site, slot 1 the bootstrap handle, slot 2 the second
         * name's call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet installs a value only into an empty slot, and reading the slot back
            // means threads that race here all use whichever value was stored first.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is thrown again on every access instead of retrying the link.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                // Calls the bootstrap handle with (lookup, name, type); arguments[2] is the
                // requested MethodType, which the produced call site's target must match exactly.
                Object made = handle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(handle.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // it is.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                // These exception types are separate classes, so at most one of these checks
                // replaces the default IncompatibleClassChangeError; for example
                // NoSuchMethodException becomes NoSuchMethodError with the same message.
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                ((Throwable)error).initCause(exception.getCause() == null ? exception : exception.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the resolve methods to let a call
         * site's failure escape as is.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
