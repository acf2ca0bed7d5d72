/*
 * Sends text to a player's action bar through the Spigot API: send turns legacy-formatted text
 * into components and delivers them with ChatMessageType.ACTION_BAR. The constructor first checks
 * by reflection that Player and Player.Spigot expose the methods send relies on. The names it
 * looks up come from resolver methods. Each resolver links a call site on first use through
 * CallSiteLinkage, with bootstrap c. It then invokes the site with an (int, long) pair, and the
 * decrypting method a turns Base64 DES ciphertext from encryptedStrings into a cached string. The
 * static initializer must size both string tables before initEncryptedStrings fills them.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarMessenger implements MessageSender {

    private static int arrayLength;
    private static String[] decryptedStrings;
    private static int zeroIndex;
    private static int emptyCount;
    private static int paramCount;
    private static int oneIndex;
    private static int zeroOffset;
    private static int nameIndex;
    private static long methodKey;
    private static long nameKey;
    private static int encryptedCount;
    private static long ctorKey;
    private static long desKey;
    private static String[] encryptedStrings;
    private static int cacheSize;


    static {
        // Integer.reverse moves MIN_VALUE's top bit to bit 0, so oneIndex is 1, while reversing 0
        // leaves zeroOffset and zeroIndex at 0.
        oneIndex = Integer.reverse(Integer.MIN_VALUE);
        zeroOffset = 0;
        zeroOffset = Integer.reverse(zeroOffset);
        ctorKey = 319190308381183534L;
        ctorKey = Long.reverse(ctorKey);
        methodKey = 7349874591868649472L;
        methodKey = Long.reverse(methodKey);
        zeroIndex = 0;
        zeroIndex = Integer.reverse(zeroIndex);
        emptyCount = 0;
        // Rotating 0 by any distance gives 0, so emptyCount and arrayLength are both 0.
        emptyCount = emptyCount >>> 136 | emptyCount << -136;
        arrayLength = 0;
        arrayLength = arrayLength >>> 244 | arrayLength << -244;
        arrayLength = (arrayLength & 0);
        // Shift distances use only their low five bits, so 109 acts as 13. 16384 (2^14) >>> 13 is
        // 2 and << 19 overflows to 0, so paramCount is 2, one slot per parameter type in the
        // constructor.
        paramCount = 16384;
        paramCount = paramCount >>> 109 | paramCount << -109;
        paramCount = (paramCount & ~0);
        nameKey = 7092604147946409518L;
        nameKey = Long.reverse(nameKey);
        // 245 acts as 21, so 2^21 rotates down to 1 and nameIndex is 1.
        nameIndex = 2097152;
        nameIndex = nameIndex >>> 245 | nameIndex << -245;
        nameIndex = (nameIndex & ~0);
        // ~124 + 1 is -124, so this is a right rotation by 28: 2^29 becomes 2. 4096 rotated by 43
        // (11) also gives 2, so both string tables hold two entries.
        cacheSize = 536870912;
        cacheSize = cacheSize >>> 124 | cacheSize << ~124 + 1;
        decryptedStrings = new String[cacheSize];
        encryptedCount = 4096;
        encryptedCount = encryptedCount >>> 43 | encryptedCount << ~43 + 1;
        encryptedStrings = new String[encryptedCount];
        // Runs last because it writes into encryptedStrings, which must already exist.
        initEncryptedStrings();
    }

    /**
     * Fills the ciphertext table that a() reads. Any failure is rethrown from the static
     * initializer, so class initialization fails.
     */
    private static void initEncryptedStrings() {
        try {
            desKey = 8391177314527852064L;
            long decryptKey;
            decryptKey = desKey;
            decryptKey = decryptKey ^ 0x42a710223e3da39L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian into the 8 bytes DESKeySpec needs: byte 0 is the
            // top byte, and shifting left by i*8 then right by 56 isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
                i++;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            Key key = factory.generateSecret(keySpec);
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, ivSpec);

            // With stage 1 the loop runs once with i2 == 0, so only case 0 executes and fills both
            // slots.
            byte stage = 1;

            for (int i2 = 0; i2 < stage; i2++) {
                switch (i2) {
                  case 2: {
                     encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                     break;
                  }
                  case 4: {
                     encryptedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                     break;
                  }
                  case 0: {
                     encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                     encryptedStrings[1] = StringDecoder7.F("", (byte) 84, 70);
                     break;
                  }
                  case 1: {
                     encryptedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                     encryptedStrings[1] = StringDecoder7.E("", (byte) 84, 69);
                     break;
                  }
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions escape without a throws clause.
            throw rethrow(t);
        }
    }

    @Override
    public void send(Player p, String message) {
        // fromLegacyText parses legacy color and format codes into components. ACTION_BAR shows
        // them above the hotbar instead of in chat.
        Player.Spigot spigot = p.spigot();
        BaseComponent[] legacyComponents = TextComponent.fromLegacyText(message);
        BaseComponent[] components = legacyComponents;
        spigot.sendMessage(ChatMessageType.ACTION_BAR, components);
    }

    // Invokedynamic bootstrap
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name, using a descriptor string from
            // StringDecoder7. asType adapts it to the requested call-site type and the result is
            // wrapped in a MutableCallSite, whose target type site() then checks.
            return new MutableCallSite(lookup.findStatic(ActionBarMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 87, 66), ActionBarMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68) + name + StringDecoder7.C("", (byte) 87, 67) + type.toString(), e);
        }
    }

    /**
     * getMethod throws NoSuchMethodException if Player lacks the resolved no-argument method or
     * Player.Spigot lacks a (ChatMessageType, BaseComponent[]) method. Construction therefore
     * fails up front on a server without that API, rather than when send runs.
     */
    public ActionBarMessenger() throws NoSuchMethodException {
        Player.class.getMethod(resolvePlayerMethodName(zeroOffset, ctorKey ^ methodKey), new Class[emptyCount]);

        Class<?> spigotClass = Player.Spigot.class;
        String methodName = ActionBarMessenger.resolveSpigotMethodName(nameIndex, nameKey);
        Class<?>[] classes = new Class[paramCount];
        classes[zeroIndex] = ChatMessageType.class;
        // A zero-length array is created only to get the BaseComponent[] class object.
        classes[oneIndex] = Array.newInstance(BaseComponent.class, arrayLength).getClass();
        spigotClass.getMethod(methodName, classes);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with two constants to get the DES key material; the second constant
        // matches the one in initEncryptedStrings.
        long decKey;
        decKey = key;
        decKey ^= 0x66L;
        decKey ^= 0x42a710223e3da39L;
        // Once an index is stored, later calls return the cached string without touching the
        // cipher. index must be 0 or 1, the cache size.
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to create the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("", (byte) 107, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (decKey << i * 8 >>> 56);
                i++;
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            Key key2 = factory.generateSecret(keySpec);
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(2, key2, ivSpec);
            // A malformed Base64 entry makes the decoder throw IllegalArgumentException; cipher
            // failures propagate as the declared checked exceptions.
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T lets any throwable, checked or not, be thrown undeclared. The
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the first call site on demand and invokes it
    private static String resolvePlayerMethodName(int index, long key) {
        // Cell 0 caches either the linked call site or the LinkageError from linking, so a failed
        // link is never retried and every later call rethrows the same error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, hence the String cast;
            // site() has already checked the target has that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by both resolvers. ReflectiveOperationException
        // is turned into a LinkageError by failure so it can be stored like any other linking
        // error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ActionBarMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get rethrows a stored error instead of returning a handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    // Links the second call site on demand and invokes it
    private static String resolveSpigotMethodName(int index, long key) {
        // Same flow as resolvePlayerMethodName but on cell 2, so the two resolvers link separate
        // call sites from one bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that prevented it. Cells 0 and 2 store call
     * sites and cell 1 stores the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError linkageError) {
            // compareAndSet keeps only the first stored result. A thread that loses the race reads
            // back the winner's entry, so all threads share one result per cell.
            CallSiteLinkage.cells.compareAndSet(index, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                MethodHandle target = callSite.getTarget();
                // args[2] is the MethodType the resolvers pass, which the target's type must equal
                // exactly.
                Object expectedType = args[2];
                if (!target.type().equals(expectedType)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. Its result goes
         * through MethodHandles.identity of the class in arguments[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || !bootstrap.type().parameterType(0).equals(MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is. Otherwise the exception maps to the matching
            // error type, with IncompatibleClassChangeError as the fallback, and keeps the
            // original as its cause.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked-cast trick as rethrow, letting callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
