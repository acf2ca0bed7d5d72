/*
 * Sends a disconnect packet to a packetevents User, choosing the wrapper by the phase its encoder
 * is in, and builds the error text for any other phase through lazily linked call sites. A static
 * initializer sizes two string tables and fills the encoded one; method a turns an encoded entry
 * into a cached string using a DES key derived from a long seed. The two decryptRelocationSite
 * methods get a bootstrap handle, let it build a MutableCallSite bound to a static method of this
 * class, cache the result in Linkage.cells and invoke it with an int index and a long seed. The
 * text and translation helpers only turn their argument into a Component before delegating to
 * sendDisconnect.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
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

public class DisconnectPackets {
    /**
     * Integer.reverse(0) is 0, the index passed to site A.
     */
    private static int siteSeedInt = Integer.reverse(0);
    private static long seedLongA;
    private static int decodedSize;
    private static long cipherKey;
    private static String[] decodedStrings;
    private static int siteOffsetInt;
    private static String[] encodedStrings;
    private static int encodedSize;
    private static long seedLongB = Long.reverse(-5625443184559198104L);
    private static long seedLongD;
    private static long seedLongC;

    static {
        // seedLongB and seedLongD reverse the same constant, as do seedLongA and seedLongC, so
        // both seed expressions in sendDisconnect XOR to the same long.
        seedLongA = Long.reverse(4755801206503243776L);
        // 2^25 >>> 25 is 1 and the left shift by 7 overflows to 0, so site B is given index 1.
        siteOffsetInt = 33554432 >>> 121 | 33554432 << -121;
        seedLongD = Long.reverse(-5625443184559198104L);
        seedLongC = Long.reverse(4755801206503243776L);
        // Integer.reverse(2^30) is 2, so each table holds two entries; both must be allocated
        // before initStrings writes into encodedStrings.
        decodedSize = Integer.reverse(1073741824);
        encodedSize = Integer.reverse(1073741824);
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    /**
     * Wraps the found static method, adapted with asType to the requested type, in a
     * MutableCallSite; any lookup or adaptation failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(DisconnectPackets.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 115, 67),
                            DisconnectPackets.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66) + name
                    + StringDecoder7.E("", (byte) 115, 69) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = 1589537577845028749L;
            long l = cipherKey ^ 0x98f373f6f3ca4e0bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            // Spreads l into eight bytes, most significant first: l = 0x0102030405060708 gives 01,
            // 02, ... 08.
            arrby[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            int n = 1;
            int i = 0;
            // With n fixed at 1 the loop body runs once, for i = 0, filling both encodedStrings
            // slots.
            while (i < n) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 119, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 119, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    }
                    default:
                        break;
                }
                ++i;
            }
        } catch (Throwable t) {
            // Rethrows the original failure unchanged; because this runs from the static
            // initializer, the class then fails to initialize.
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key long from the caller's seed, so a wrong seed yields a different key and
        // decryption fails or returns other bytes.
        long l = seed ^ 0x42L ^ 0x98f373f6f3ca4e0bL;
        // Each index is decrypted on its first request only; later calls return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70));
            }
            byte[] arrby = new byte[8];
            arrby[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The wrapper must match the encoder state because each phase uses its own disconnect packet
     * type.
     */
    public static void sendDisconnect(User player, Component reason) {
        switch (player.getEncoderState()) {
            case LOGIN:
                player.sendPacketSilently(new WrapperLoginServerDisconnect(reason));
                break;
            case CONFIGURATION:
                player.sendPacketSilently(new WrapperConfigServerDisconnect(reason));
                break;
            case PLAY:
                player.sendPacketSilently(new WrapperPlayServerDisconnect(reason));
                break;
            default:
                // For any other phase the connection is closed first, then an
                // IllegalStateException reports both the encoder and the decoder state.
                player.closeConnection();
                throw new IllegalStateException(decryptRelocationSiteA(siteSeedInt, seedLongB ^ seedLongA)
                        + player.getEncoderState() + decryptRelocationSiteB(siteOffsetInt, seedLongD ^ seedLongC)
                        + player.getDecoderState());
        }
    }

    public static void sendDisconnectText(User player, String reason) {
        sendDisconnect(player, LegacyComponentUtil.deserializeLegacy(reason));
    }

    public static void sendTranslatedDisconnect(User player, String translationKey) {
        sendDisconnect(player, Component.translatable(translationKey));
    }

    /**
     * Erasure makes the cast to T unchecked, so a checked Throwable escapes without a throws
     * clause; the RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Call sites are linked once through the bootstrap method and cached in Linkage.cells.
    private static String decryptRelocationSiteA(int n, long l) {
        // Cell 0 holds site A; a null cell means it has not been linked yet.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site receives lookup, name and siteType, so arguments[2] is the (int,
                // long) String type the target is checked against.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is cached as well, so every later call rethrows that same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) String, which site() has already verified.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            // Passes any throwable from the target through unchanged, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by both sites, so the reflective lookup happens
     * only once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DisconnectPackets.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to the matching LinkageError so the cell
                // stores a single error type.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as site A but cached in cell 2, so the two sites link independently.
     */
    private static String decryptRelocationSiteB(int n, long l) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the error its linking raised; cells index 0 and 2 are the
     * call sites and index 1 is the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race the first stored
            // Linkage wins and every caller reads that one back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached linking error on each access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, and accepts only a CallSite whose
         * target type equals arguments[2]; Errors pass through as they are and other throwables
         * are wrapped in BootstrapMethodError.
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
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through an identity handle for the class in arguments[2], which casts it to that
         * class.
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
         * Reuses a LinkageError cause if present; otherwise the later instanceof checks override
         * the default IncompatibleClassChangeError, so NoSuchFieldException becomes
         * NoSuchFieldError.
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
            // Attaches the underlying cause when there is one, else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as sneakyThrow, used for failures from call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
