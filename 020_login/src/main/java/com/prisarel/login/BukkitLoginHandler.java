/*
 * Supplies a Bukkit-side LimboHandler whose overridden hooks all throw
 * UnsupportedOperationException, each with a message looked up from a table of encrypted strings.
 * The first static block sets the key and index fields, and the second sizes the two string arrays
 * from them and fills the encrypted table. Each linkedStringN helper links a CallSite through
 * bootstrap, which targets the static method a. It caches the link, or the LinkageError that
 * stopped it, in one slot of a shared atomic array. Then a decrypts the requested entry with a key
 * built from its long argument and caches the plaintext by index.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BukkitLoginHandler extends LimboHandler {

    /**
     * The static fields below hold indices and key parts passed in pairs to the linkedStringN
     * helpers. Static initializers run in text order, so zeroMask is set before the first static
     * block and that block runs before the second one reads cacheSize and tableSize.
     */
    private static int keyMaskOne;

    private static long desKeySeed;

    private static long keyMaskTwo;

    private static int keyShiftOne;

    private static long keyOffsetOne;

    private static int tableSize;

    private static String[] encryptedStrings14;

    private static long keyMaskThree;

    private static long keyMaskFour;

    private static int shiftTwo;
    private static int slotSix;

    private static int maskTwo;
    private static int slotFour;
    private static long keyMaskSeven;

    private static String[] decryptedStrings4;

    private static int slotFive;

    private static int shiftThree;
    private static long keyMaskFive;

    private static long keyMaskSix;
    private static long keyMaskEight;
    private static int cacheSize;
    private static long keyOffsetTwo;

    private static long keyOffsetThree;

    private static int maskThree;

    private static int zeroMask = Integer.reverse(0);

    static {
        keyMaskOne = Integer.reverse(Integer.MIN_VALUE);
        // Constants repeat across fields: keyMaskTwo, keyMaskFive and keyMaskEight reverse one
        // value, and keyMaskThree, keyMaskFour and keyMaskSix reverse another. keyOffsetOne,
        // keyOffsetTwo, keyOffsetThree and keyMaskSeven all reverse a third, so each XORed pair
        // below yields one shared key.
        keyMaskTwo = Long.reverse(-456566041287870028L);
        keyMaskThree = Long.reverse(3746994889972252672L);
        // x >>> n | x << -n rotates x right by n mod 32, and ~n + 1 equals -n. Rotating -1 leaves
        // every bit set, so keyShiftOne, maskTwo and shiftTwo are all -1 and ANDing with them
        // leaves the other operand unchanged.
        keyShiftOne = (-1 >>> 203 | -1 << ~203 + 1) & ~0;
        keyOffsetOne = Long.reverse(-3627100178956699212L);
        keyMaskFour = Long.reverse(3746994889972252672L);
        slotFour = Integer.reverse(536870912);
        // Same rotate idiom as above, applied to a nonzero constant. The result is used as a table
        // index and must stay within both string arrays.
        maskThree = 327680 >>> 176 | 327680 << -176;
        keyMaskFive = Long.reverse(-456566041287870028L);
        keyMaskSix = Long.reverse(3746994889972252672L);
        slotFive = 196608 >>> 79 | 196608 << ~79 + 1;
        keyMaskSeven = Long.reverse(-3627100178956699212L);
        maskTwo = -1 >>> 190 | -1 << ~190 + 1;
        cacheSize = 114688 >>> 206 | 114688 << ~206 + 1;
        keyOffsetTwo = Long.reverse(-3627100178956699212L);
        keyOffsetThree = Long.reverse(-3627100178956699212L);
        shiftThree = 512 >>> 104 | 512 << -104;
        shiftTwo = -1 >>> 4 | -1 << -4;
        slotSix = Integer.reverse(-1073741824);
        keyMaskEight = Long.reverse(-456566041287870028L);
        tableSize = Integer.reverse(-536870912);
    }

    /**
     * Passes the plugin straight to LimboHandler; this class keeps no per-instance state.
     */
    public BukkitLoginHandler(nLoginBukkit plugin) {
        super(plugin);
    }

    @Override
    public ServerHandle getServerHandle() {
        // zeroMask is Integer.reverse(0), which is 0, and 0 & -1 is 0, so this message comes from
        // table index 0.
        throw new UnsupportedOperationException(linkedString3(zeroMask & keyShiftOne, keyOffsetOne));
    }

    @Override
    public SchedulerHandle getScheduler() {
        throw new UnsupportedOperationException(linkedString4(keyMaskOne, keyOffsetThree));
    }

    @Override
    public void sendMessage(Account account, AuthPlayer player, ServerConnection2 connection, String text, @Nullable String extraText, boolean firstFlag, boolean secondFlag) {
        // Every hook throws before using its arguments. Building the message forces linking on the
        // first call, so a linking or decryption failure surfaces here in place of the
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(linkedString0(slotSix, keyMaskTwo ^ keyMaskThree));
    }

    @Override
    public void sendTabHeader(Account account, AuthPlayer player, ServerConnection2 connection, String text, boolean firstFlag, boolean secondFlag) {
        throw new UnsupportedOperationException(linkedString5(shiftThree & shiftTwo, keyOffsetTwo));
    }

    @Override
    public void sendPacket(Account account, AuthPlayer player, ServerConnection2 connection) {
        throw new UnsupportedOperationException(linkedString1(maskThree & maskTwo, keyMaskSeven));
    }

    @Override
    public void sendTitle(Account account, AuthPlayer player, boolean firstFlag, boolean secondFlag) {
        throw new UnsupportedOperationException(linkedString2(slotFive, keyMaskFive ^ keyMaskSix));
    }

    @Override
    public void sendActionBar(Account account, AuthPlayer player, ServerConnection2 connection) {
        throw new UnsupportedOperationException(linkedString6(slotFour, keyMaskEight ^ keyMaskFour));
    }

    static {
        // cacheSize and tableSize were set by the first static block. Both arrays must be created
        // before initEncryptedStrings writes into encryptedStrings14 and before any call to a
        // indexes decryptedStrings4.
        decryptedStrings4 = new String[cacheSize];
        encryptedStrings14 = new String[tableSize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 3287030956666361247L;
            // The stored seed is XORed with the same constant that a applies, so both derive their
            // keys the same way.
            long _keySeed = desKeySeed ^ 0x4b5b0d9714c2f97bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is packed big-endian: byte i takes bits 63-8i down to 56-8i. For example,
            // 0x0102030405060708L gives bytes 01 through 08 in order.
            keyBytes[0] = (byte) (_keySeed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((_keySeed << i * 8) >>> 56);
            // An eight-byte all-zero IV matches the eight-byte block size that DESKeySpec keys
            // imply.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int _mapCount = 1;
            int _i = 0;
            // _mapCount is 1, so the loop runs once with _i = 0. Case 0 writes indices 0 through
            // 6, which means tableSize must be at least seven or the store throws
            // ArrayIndexOutOfBoundsException.
            while (_i < _mapCount) {
                switch (_i) {
                    case 0:
                        encryptedStrings14[0] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings14[1] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings14[2] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings14[3] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings14[4] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings14[5] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings14[6] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    case 1:
                        encryptedStrings14[0] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings14[1] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings14[2] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings14[3] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings14[4] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings14[5] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings14[6] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    case 2:
                        encryptedStrings14[0] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    case 4:
                        encryptedStrings14[0] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                }
                _i++;
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer as the original
            // throwable. The class then fails to initialize.
            throw rethrow(throwable);
        }
    }

    // Bootstrap for the call sites below; links them to the static string lookup method of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method is found by a name built from bytes and a descriptor decoded by
        // StringDecoder7. asType adapts it to the type the call site asks for, and the
        // MutableCallSite wraps it so CallSiteLinkage.site can check the target's type.
        try {
            return new MutableCallSite(lookup.findStatic(BukkitLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 72, 68),
                            BukkitLoginHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // The rethrown message carries the requested name and type so a failed link can be
            // traced. The original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 72, 66) + name
                    + StringDecoder7.A("", (byte) 72, 65) + type.toString(), exception);
        }
    }

    // Resolved by name from bootstrap; decrypts a table entry once and caches it.
    private static String a(int index, long deriveKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs turn the caller's key argument into the DES key. The cache is keyed by
        // index only, so once an entry is filled, later calls return it whatever key they pass.
        long _deriveKey = deriveKey ^ 0x2CL;
        _deriveKey ^= 0x4b5b0d9714c2f97bL;
        // There is no lock here, so two threads can both see null and both decrypt. Each writes
        // the same deterministic result, and the later write stands.
        if (decryptedStrings4[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 71, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (_deriveKey >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((_deriveKey << i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. It is decoded to bytes, decrypted, and read as UTF-8
            // before being cached.
            decryptedStrings4[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings14[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings4[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Holds either a linked value or the LinkageError that stopped it. get rethrows the stored
     * error, so a failed link fails the same way on every later call.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * args are the Lookup, the name and the expected MethodType. The result must be a CallSite
         * whose target type equals args[2], otherwise it fails. Errors pass through as they are,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap needs at least two parameters with a Lookup first. The identity
                // handle on args[2] then casts the produced value to the requested class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * This maps reflective exceptions to the matching LinkageError, and a LinkageError cause
         * is returned as it is. For example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        /**
         * Slot 1 holds the bootstrap handle, and slots 0 and 2 through 7 each belong to one
         * linkedStringN helper.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot. Reading the slot back means every
            // racing thread uses whichever linkage won, success or error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    /**
     * The bootstrap handle is resolved once and shared by all seven helpers. A lookup failure is
     * cached in slot 1 too, so every later call throws the same error and does not retry.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(com.prisarel.login.BukkitLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError exception) {
                linked = CallSiteLinkage.keep(1, null, exception);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This type matches bootstrap's parameters and return type; site passes the same three
        // arguments in this order.
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        // This type matches a, and site rejects a call site whose target type differs from it.
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * The CallSite is linked on first use and cached in slot 0, and later calls reuse it.
     * invokeExact needs exactly (int, long) arguments and a String cast result, so a and b must
     * keep these types.
     */
    private static String linkedString0(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteLinkage.keep(0, null, exception);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable exception) {
            // Exceptions thrown by the target, including checked ones from decryption, pass
            // through unchanged rather than wrapped.
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Same linking and invocation as linkedString0, cached in slot 2.
     */
    private static String linkedString1(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteLinkage.keep(2, null, exception);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Same as linkedString0 with slot 3; the sendTitle message goes through here.
     */
    private static String linkedString2(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteLinkage.keep(3, null, exception);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Same as linkedString0 with slot 4; getServerHandle uses this helper.
     */
    private static String linkedString3(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteLinkage.keep(4, null, exception);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Same as linkedString0 with slot 5, used by getScheduler.
     */
    private static String linkedString4(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteLinkage.keep(5, null, exception);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Same as linkedString0 with slot 6, used by sendTabHeader.
     */
    private static String linkedString5(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteLinkage.keep(6, null, exception);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Same as linkedString0 with slot 7, the last of the eight cells, used by sendActionBar.
     */
    private static String linkedString6(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteLinkage.keep(7, null, exception);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

}
