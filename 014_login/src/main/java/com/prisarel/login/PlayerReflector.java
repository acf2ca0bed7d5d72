/*
 * Resolves a chain of classes, fields and methods by reflection once, during class initialization,
 * so that a packet object can be handed to a Bukkit Player: getHandleMethod turns the player into
 * a handle object, playerHandleField reads a connection object from that handle, connectionField
 * (when ServerVersion.current() is at least MODERN) reads an inner connection from it, and
 * sendPacketMethod is invoked on the last object with the packet. Every class and member name
 * comes from a linkString method. Each linkString method links a CallSite once, caches it in
 * CallSiteLinkage.cells, and calls its target with a slot index and a key, which yields a string
 * decrypted from encodedStrings and cached in encryptedStrings. The static block must fill
 * encodedStrings through initEncodedStrings before any linkString call. A lookup that fails leaves
 * its field null, and later lookups check for null before building on it.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class PlayerReflector {

    // Keys handed to the string call sites
    private static final long STRING_KEY = Long.reverse(-3162157025841714524L);
    /**
     * Second key passed to the string call sites, built by XOR of two bit-reversed constants; each
     * linkString call pairs a slot index with either this key or STRING_KEY, and a later caller
     * must pass the same pairing so the slot decodes the same way.
     */
    private static final long STRING_KEY_MIXED = Long.reverse(8078827644075043492L)
            ^ Long.reverse(-6629298651489370112L);

    /**
     * First class that loads from the two candidate names built in the static block, or null when
     * neither loads.
     */
    @Nullable public static final Class<?> playerClass;
    @Nullable public static final Class<?> entityPlayerClass;
    @Nullable public static final Class<?> craftPlayerClass;
    /**
     * No-argument method looked up on craftPlayerClass; null when that class did not load, and
     * getPlayerHandle then returns null for every player.
     */
    @Nullable public static final Method getHandleMethod;

    @Nullable public static final Class<?> playerHandleClass;
    /**
     * Field of playerHandleClass whose type is connectionClass, found at match index 0;
     * sendPacketToPlayer reads it from the handle object, and it is null if either class is
     * missing.
     */
    @Nullable public static final Field playerHandleField;

    @Nullable public static final Class<?> connectionClass;
    /**
     * Not final, but assigned exactly once on each branch of the version check in the static
     * block; on MODERN servers it is the field of connectionClass that holds the inner connection
     * object.
     */
    @Nullable public static Field connectionField;

    /**
     * Void method of the send target class that takes one packetClass argument; the target is the
     * inner connection class on MODERN servers and connectionClass otherwise.
     */
    @Nullable public static final Method sendPacketMethod;

    /**
     * Method of org.bukkit.Sound taking a single String, looked up by a decoded name.
     */
    public static final Method soundPlayMethod;

    static {
        // Both arrays need exactly 21 slots, because the shift values used by the linkString calls
        // run from 0 to 20, and they must exist before initEncodedStrings writes into them.
        encryptedStrings = new String[21];
        encodedStrings = new String[21];
        // Must run before the first linkString call below, since decoding a slot reads
        // encodedStrings at that index.
        initEncodedStrings();

        String[] playerClassNames = new String[2];
        // Candidates are tried in array order by findClassByName; the first name that loads wins,
        // so the order sets the preference.
        playerClassNames[0] = linkString0(7, STRING_KEY_MIXED);
        playerClassNames[1] = linkString1(8, STRING_KEY);
        playerClass = findClassByName(playerClassNames);

        String[] entityPlayerClassNames = new String[1];
        entityPlayerClassNames[0] = linkString2(9, STRING_KEY);
        entityPlayerClass = findClassByName(entityPlayerClassNames);

        String[] craftPlayerClassNames = new String[1];
        craftPlayerClassNames[0] = linkString3(10, STRING_KEY);
        craftPlayerClass = findClassByName(craftPlayerClassNames);

        // The method name is only decoded when craftPlayerClass loaded, so a missing class skips
        // that slot entirely.
        getHandleMethod = craftPlayerClass != null
                ? ReflectionUtil.findMethod(craftPlayerClass, linkString4(11, STRING_KEY), new Class[0])
                : null;

        // Used only when none of the three handle class names load: the handle type is then taken
        // from getHandleMethod's return type, or null if that method was not found.
        Callable<Class<?>> handleTypeFallback = () ->
                getHandleMethod != null ? getHandleMethod.getReturnType() : null;
        String[] handleClassNames = new String[3];
        handleClassNames[0] = linkString5(12, STRING_KEY_MIXED);
        handleClassNames[1] = linkString6(13, STRING_KEY_MIXED);
        handleClassNames[2] = linkString7(14, STRING_KEY);
        // resolveClass tries the names first and calls the fallback only on a miss, so the
        // fallback order matters: getHandleMethod must already be assigned above.
        playerHandleClass = resolveClass(handleTypeFallback, handleClassNames);

        // Falls back to the first declared field of the handle whose type name matches
        Callable<Class<?>> connectionTypeFallback = () ->
                playerHandleClass != null ? Arrays.stream(playerHandleClass.getDeclaredFields()).map(Field::getType)
                        .filter(type -> type.getSimpleName().contains(linkString8(6, STRING_KEY)))
                        .findFirst().orElse(null) : null;
        String[] connectionClassNames = new String[2];
        connectionClassNames[0] = linkString9(15, STRING_KEY_MIXED);
        connectionClassNames[1] = linkString10(16, STRING_KEY_MIXED);
        connectionClass = resolveClass(connectionTypeFallback, connectionClassNames);

        // Both classes are required, because the field is chosen by its type within the handle
        // class.
        playerHandleField = playerHandleClass != null && connectionClass != null ?
                ReflectionUtil.findField(playerHandleClass, connectionClass, 0) : null;

        Class<?> targetClass;
        // Only on MODERN servers is there a second hop: the connection object holds an inner
        // object of another class, and packets go to that inner object rather than to the
        // connection itself.
        if (ServerVersion.current().isAtLeast(ServerVersion.MODERN) && connectionClass != null) {
            String[] innerConnectionClassNames = new String[1];
            innerConnectionClassNames[0] = linkString11(17, STRING_KEY);
            Class<?> innerConnectionClass = findClassByName(innerConnectionClassNames);
            // Index 0 selects the first field of connectionClass whose type matches the inner
            // class, as for playerHandleField.
            connectionField = ReflectionUtil.findField(connectionClass, innerConnectionClass, 0);
            targetClass = innerConnectionClass;
        } else {
            connectionField = null;
            targetClass = connectionClass;
        }

        String[] packetClassNames = new String[2];
        packetClassNames[0] = linkString12(18, STRING_KEY_MIXED);
        packetClassNames[1] = linkString13(19, STRING_KEY_MIXED);
        // Two candidate packet class names, the first that loads wins; with none, sendPacketMethod
        // stays null.
        Class<?> packetClass = findClassByName(packetClassNames);
        // The lookup passes no name, so the method is picked by shape alone: returns void and
        // takes one packet argument on targetClass.
        sendPacketMethod = packetClass != null && targetClass != null ?
                ReflectionUtil.findMethodByReturnType(targetClass, null, Void.TYPE, new Class[]{packetClass}) : null;

        // Resolved unconditionally, unlike the other members, since Sound is a compile-time Bukkit
        // class.
        soundPlayMethod = ReflectionUtil.findMethod(Sound.class, linkString14(20, STRING_KEY),
                new Class[]{String.class});
    }

    // Calling this triggers the static initializer.
    public static void noOp() {
    }

    /**
     * Checks run in a fixed order (packet, then playerHandleField, then connectionField), so the
     * first missing piece decides which message is thrown; a player whose handle comes back null
     * is skipped silently rather than rejected.
     */
    public static void sendPacketToPlayer(Player player, Object packet) throws IllegalAccessException {
        if (packet == null) {
            throw new IllegalArgumentException(linkString15(3, STRING_KEY));
        }
        if (playerHandleField == null) {
            throw new IllegalArgumentException(linkString16(4, STRING_KEY_MIXED));
        }
        if (connectionField == null) {
            throw new IllegalArgumentException(linkString17(5, STRING_KEY_MIXED));
        }

        Object nmsPlayer = getPlayerHandle(player);
        if (nmsPlayer == null) return;
        // Reads the connection object from the handle; IllegalAccessException from this read
        // propagates to the caller, as declared.
        Object playerConnection = playerHandleField.get(nmsPlayer);
        // The version check is repeated here rather than cached, and it must agree with the branch
        // taken in the static block, since connectionField and sendPacketMethod were chosen for
        // that branch.
        if (ServerVersion.current().isAtLeast(ServerVersion.MODERN)) {
            Object innerConnection = connectionField.get(playerConnection);
            ReflectionUtil.invoke(sendPacketMethod, innerConnection, new Object[]{packet});
        } else {
            ReflectionUtil.invoke(sendPacketMethod, playerConnection, new Object[]{packet});
        }
    }

    @Nullable
    public static Object getPlayerHandle(Player player) {
        // Returns whatever ReflectionUtil.invoke yields for the no-argument handle method; null
        // when getHandleMethod was never found.
        return getHandleMethod != null ? ReflectionUtil.invoke(getHandleMethod, player, new Object[0]) : null;
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape described by bootstrapType. It finds
     * the static method named by the single byte 97, with a descriptor produced by
     * StringDecoder7.F, adapts it with asType to the requested call type and wraps it in a
     * MutableCallSite, so invoking the site's target with (int, long) calls that method.
     */
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name,
                                          MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerReflector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 59, 70),
                            PlayerReflector.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or type-adaptation failure becomes an unchecked exception whose message
            // carries the requested name and method type for diagnosis.
            throw new RuntimeException(StringDecoder7.D("", (byte) 59, 68) + name
                    + StringDecoder7.F("", (byte) 59, 70) + methodType.toString(), e);
        }
    }

    /**
     * Memoizes the outcome of each one-time link step, whether a value or a LinkageError, in a
     * fixed slot, so a failed link keeps failing the same way instead of being retried.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot 1 holds the bootstrap method handle; slot 0 holds linkString0's call site and slot
         * N+1 holds linkStringN's for N from 1 to 20, giving 22 slots in all.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(22);

        /**
         * Exactly one of value and error is meaningful per instance: keep stores either a linked
         * value with a null error or a null value with the error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty slot, so when threads race the first stored
         * result wins and every caller, including losers, gets that same instance back from
         * cells.get.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the stored LinkageError on every access, so all later callers see the
            // original link failure.
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type; Errors pass through unchanged and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType; for the string sites it is stringType,
                // (int, long) to String, so a target of any other shape is rejected here rather
                // than failing later in invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts a bootstrap only when it takes at least two parameters with a Lookup first, then
         * passes the bootstrap's result through an identity handle typed by arguments[2] as a
         * Class, which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: an existing LinkageError cause
         * is returned as is; otherwise IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error is built with a message only, so initCause can still be called once;
            // it links the underlying cause, or the exception itself when there is none.
            linkage.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkage;
        }

        /**
         * Throws any Throwable, checked or not, without declaring it: the unchecked cast to T is
         * erased, so nothing is checked at run time. The RuntimeException return type only lets
         * callers write throw pass(x); it never actually returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Fills encodedStrings with the Base64 inputs that a later decrypts; failure here escapes the
     * static block and so fails class initialization as a whole.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = 2690704420295129102L;
            long seed = keySeed ^ 0xe29af9dc86cf5097L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                // Takes byte i of seed counting from the most significant end: the left shift
                // drops the higher bytes and the unsigned right shift by 56 keeps one; for seed
                // 0x0102030405060708 the bytes come out 01 02 03 04 05 06 07 08.
                keyBytes[i] = (byte) (seed << (8 * i) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // An all-zero eight-byte IV, which matches the one a uses, so both build the cipher
            // the same way.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // With passes at 1 the loop body runs for pass 0 only, so case 0 alone fills the
            // slots, each of the 21 from 0 to 20.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked crypto exceptions, is rethrown as is through the
            // unchecked helper rather than wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Same undeclared-throw technique as CallSiteLinkage.pass, for use inside initEncodedStrings.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by the name "a" in bootstrapMethod
    private static String a(int shift, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The DES key depends only on the key argument and two fixed constants, so each STRING_KEY
        // or STRING_KEY_MIXED value always yields the same eight key bytes.
        long seed = key ^ 0x25L ^ 0xe29af9dc86cf5097L;
        // The cache is indexed by shift only, so the key matters just on the first call for a
        // slot; later calls return the stored string whatever key they pass. Shift must be within
        // 0 to 20, the array bounds.
        if (encryptedStrings[shift] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing cipher or key factory is reported as an unchecked exception, with the
                // original exception dropped.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 64, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in initEncodedStrings, with byte 0 taken
            // by a plain shift; for seed 0xAABBCCDD00112233 the key is AA BB CC DD 00 11 22 33.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (seed << 8 * i >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // Base64 text from the slot is decoded, DES-decrypted and read as UTF-8; the check and
            // the store are not synchronized, so two threads may both decrypt a slot, and each
            // stores the output of the same inputs.
            encryptedStrings[shift] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[shift])),
                            StandardCharsets.UTF_8);
        }
        return encryptedStrings[shift];
    }

    /**
     * Names take precedence over the fallback; a null from the fallback is returned as is, and
     * only an exception thrown by the fallback is wrapped, with the first candidate name in the
     * message when one was given.
     */
    public static Class<?> resolveClass(Callable<Class<?>> fallback, String... names) {
        Class<?> resolved = findClassByName(names);
        if (resolved != null) {
            return resolved;
        }
        try {
            return fallback.call();
        } catch (Exception e) {
            throw new RuntimeException(linkString18(0, STRING_KEY_MIXED)
                    + (names.length > 0 ? linkString19(1, STRING_KEY) + names[0] : 0)
                    + linkString20(2, STRING_KEY),
                    e
            );
        }
    }

    /**
     * The first loop rewrites the caller's array in place, so arrays built in the static block
     * hold resolved names afterwards. Each lookup failure is printed and the next name is tried;
     * null means no name loaded.
     */
    @Nullable
    public static Class<?> findClassByName(String... names) {
        for (int i = 0; i < names.length; i++) {
            names[i] = PlaceholderResolver.resolve(names[i]);
        }
        for (String name : names) {
            try {
                Class<?> ret = ReflectionHelper2.findClass(PlaceholderResolver.resolve(name), new String[0]);
                if (ret != null)
                    return ret;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Holds the decrypted text per slot, filled lazily by a. The static block assigns these three
     * fields before their textual declaration, which simple-name assignment allows; adding an
     * initializer here would run after that block and overwrite them.
     */
    private static String[] encryptedStrings;
    /**
     * Base64 inputs per slot, written once by initEncodedStrings and only read afterwards.
     */
    private static String[] encodedStrings;
    /**
     * Set in initEncodedStrings and combined there with a constant to seed the DES key bytes.
     */
    private static long keySeed;

    // static initializer decryption helpers

    private static String linkString0(int shift, long key) {
        // Slot 0; decodes one of the two player class candidates. The link happens once, and later
        // calls reuse the stored CallSite and call its target with (shift, key) through
        // invokeExact, which needs the argument and return types to match stringType exactly.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(0, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Shared by every linkString method: finds the bootstrap static method by the
        // bootstrapType shape once and caches the handle, or the mapped LinkageError, in slot 1.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        PlayerReflector.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown));
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(1, null, thrown);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType) to Object shape expected of a bootstrap method, the
        // same as bootstrapMethod's parameters and return.
        Class<?>[] classes = new Class[3];
        classes[0] = MethodHandles.Lookup.class;
        classes[1] = String.class;
        classes[2] = MethodType.class;
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType stringType() {
        // (int, long) to String, the shape of a; CallSiteLinkage.site rejects a site whose target
        // has any other type.
        Class<?>[] classes = new Class[2];
        classes[0] = int.class;
        classes[1] = long.class;
        return MethodType.methodType(String.class, classes);
    }

    private static String linkString1(int shift, long key) {
        // Slot 2; decodes the second player class candidate, tried after the name from
        // linkString0.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString2(int shift, long key) {
        // Slot 3; decodes the single name tried for entityPlayerClass.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(3, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString3(int shift, long key) {
        // Slot 4; decodes the single name tried for craftPlayerClass.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(4, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString4(int shift, long key) {
        // Slot 5; decodes the name of the no-argument method looked up as getHandleMethod.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(5, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString5(int shift, long key) {
        // Slot 6; decodes the first of three handle class candidates.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(6, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString6(int shift, long key) {
        // Slot 7; decodes the second handle class candidate.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(7, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString7(int shift, long key) {
        // Slot 8; decodes the third handle class candidate, tried last before the return-type
        // fallback.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(8, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString8(int shift, long key) {
        // Slot 9; decodes the fragment matched against field type simple names in the connection
        // fallback, and is called once per field examined, after the first of which the string
        // comes from the cache.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(9, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString9(int shift, long key) {
        // Slot 10; decodes the first connection class candidate.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(10, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString10(int shift, long key) {
        // Slot 11; decodes the second connection class candidate.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(11, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString11(int shift, long key) {
        // Slot 12; decodes the inner connection class name, reached only on MODERN servers with a
        // resolved connection class.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(12, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString12(int shift, long key) {
        // Slot 13; decodes the first packet class candidate.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(13, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString13(int shift, long key) {
        // Slot 14; decodes the second packet class candidate.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(14, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString14(int shift, long key) {
        // Slot 15; decodes the name of the Sound method taking a String.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(15, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString15(int shift, long key) {
        // Slot 16; decodes the message thrown when sendPacketToPlayer is given a null packet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(16, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString16(int shift, long key) {
        // Slot 17; decodes the message thrown when playerHandleField is missing.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(17, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString17(int shift, long key) {
        // Slot 18; decodes the message thrown when connectionField is missing.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(18, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString18(int shift, long key) {
        // Slot 19; decodes the leading part of resolveClass's fallback failure message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(19, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString19(int shift, long key) {
        // Slot 20; decodes the text placed before the first candidate name in that message, used
        // only when names is non-empty.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(20, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString20(int shift, long key) {
        // Slot 21, the last of the 22 cells; decodes the closing part of resolveClass's failure
        // message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(21, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(shift, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
