/*
 * Handles Paper's async connection-configure event. It finds the player's Netty channel and reads
 * the PlayerSession attached to it. It then either disconnects the connection with a message, or
 * hands the session's event key to the service handler and waits for its callback. Message texts
 * come from a table of Base64 ciphertexts filled at class load; each decodeSiteN method links
 * once, through a cached call site, to the static method a, which decrypts one entry on first use
 * and caches the text. The static ints, derived in the static block by bit rotations and
 * reversals, are table indices and part counts; the static longs are key parts.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.connection.configuration.AsyncPlayerConnectionConfigureEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;

/**
 * Lombok generates a constructor taking context, the single final field; every other field is
 * static and set in the static block or initEncodedStrings.
 */
@SuppressWarnings("unused")
@RequiredArgsConstructor
public class ConnectionConfigureListener implements EventRegistrar6 {

    /**
     * Set to 14 in the static block, the length of the ciphertext table that initEncodedStrings
     * fills.
     */
    private static int encodedStringCount;
    private static int keyPartAf;
    private static int keyPartAa;
    private static int partIndexAx;
    private static long keyPartAj;
    private static int keyPartX;
    private static int partIndexE;
    private static long keyPartAk;
    private static int joinPartCount;
    private static int keyPartAv;
    private static int partIndexM;
    private static long keyPartV;
    /**
     * Lazily filled cache of decrypted texts, indexed like encodedStrings; a null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int partIndexB;
    private static int partIndexAi;
    private static int partIndexP;
    /**
     * Supplies the services whose handler receives the session's event key in onAsyncConfigure.
     */
    private final Player2 context;
    private static int keyPartAm;
    private static int partIndexQ;
    private static long keyPartAc;
    private static long keyPartAn;
    private static int partIndexAt;
    private static long keyPartAe;
    private static int partIndexU;
    private static int keyPartAd;
    private static long keyPartS;
    private static int partIndexAu;
    private static long keyPartZ;
    private static long keyPartC;
    private static long keyPartAo;
    private static long keyPartK;
    private static long keyPartW;
    private static int partIndexJ;
    private static int decodedStringCount;
    private static int partIndexAh;
    private static long keyPartO;
    private static int partIndexI;
    private static int keyPartY;
    private static int cipherKeyOffset;
    private static long keyPartAs;
    private static long keyPartL;
    private static int partIndexT;
    private static int partIndexAq;
    private static long keyPartN;
    private static long keyCipherD;
    private static long keyCipherBa;
    /**
     * Integer.reverse moves bits 31 and 29 of 0xA0000000 down to bits 0 and 2, giving 5, the
     * length of the first disconnect message.
     */
    private static int disconnectPartCount = Integer.reverse(-1610612736);
    private static int partIndexF;
    private static long keyCipherH;
    private static int partIndexAz;
    private static int partIndexAp;
    private static int partIndexAl;
    private static long keyPartR;
    private static long keyCipherG;
    private static long keyPartAw;
    private static int partIndexAy;
    /**
     * Base64 ciphertexts that a decrypts when the matching decodedStrings slot is still null.
     */
    private static String[] encodedStrings;
    private static int partIndexAr;
    private static long keyPartAb;

    static {
        // Each x >>> n | x << -n is a 32-bit right rotation, because Java uses only the low five
        // bits of an int shift count; here 0 rotated by any amount stays 0.
        partIndexB = 0 >>> 10 | 0 << -10;
        cipherKeyOffset = 0 >>> 202 | 0 << -202;
        // Key parts are stored bit-reversed; the call sites XOR them in pairs before a mixes in
        // its own constants.
        keyCipherD = Long.reverse(6_487_533_238_614_270_188L);
        // 128 rotated right by 7 is 1, so decoded entry 1 goes to slot 1 of the first message.
        partIndexE = 128 >>> 7 | 128 << -7;
        partIndexF = 1048576 >>> 244 | 1048576 << -244;
        keyCipherG = Long.reverse(-1_006_456_541_330_235_156L);
        keyCipherH = Long.reverse(-6_341_068_275_337_658_368L);
        // 197 & 31 is 5, so 64 >>> 5 is 2 while 64 << 27 overflows to 0, making this index 2.
        partIndexI = 64 >>> 197 | 64 << -197;
        partIndexJ = Integer.reverse(1073741824);
        keyPartK = Long.reverse(-1_006_456_541_330_235_156L);
        keyPartL = Long.reverse(-6_341_068_275_337_658_368L);
        partIndexM = 49152 >>> 238 | 49152 << -238;
        keyPartN = Long.reverse(-1_006_456_541_330_235_156L);
        keyPartO = Long.reverse(-6_341_068_275_337_658_368L);
        partIndexP = 786432 >>> 114 | 786432 << -114;
        partIndexQ = Integer.reverse(536870912);
        keyPartR = Long.reverse(-1_006_456_541_330_235_156L);
        keyPartS = Long.reverse(-6_341_068_275_337_658_368L);
        partIndexT = Integer.reverse(536870912);
        partIndexU = 40 >>> 35 | 40 << -35;
        keyPartV = Long.reverse(-1_006_456_541_330_235_156L);
        keyPartW = Long.reverse(-6_341_068_275_337_658_368L);
        // Reversing 0x60000000 moves bits 30 and 29 to bits 1 and 2, giving 6; keyPartY is -1
        // rotated, still -1, so keyPartX & keyPartY passes 6 to decodeSite6.
        keyPartX = Integer.reverse(1610612736);
        keyPartY = -1 >>> 41 | -1 << -41;
        keyPartZ = Long.reverse(6_487_533_238_614_270_188L);
        keyPartAa = 917504 >>> 177 | 917504 << -177;
        keyPartAb = Long.reverse(-1_006_456_541_330_235_156L);
        keyPartAc = Long.reverse(-6_341_068_275_337_658_368L);
        keyPartAd = Integer.reverse(268435456);
        keyPartAe = Long.reverse(6_487_533_238_614_270_188L);
        // Evaluates to 0, so the logger in onAsyncConfigure receives an empty argument array.
        keyPartAf = 0 >>> 223 | 0 << -223;
        // 213 & 31 is 21 and 10485760 is 5 × 2^21, so the count is 5, matching the five slots
        // filled on the missing-session path.
        joinPartCount = 10485760 >>> 213 | 10485760 << -213;
        partIndexAh = 0 >>> 40 | 0 << -40;
        partIndexAi = 1207959552 >>> 123 | 1207959552 << -123;
        keyPartAj = Long.reverse(-1_006_456_541_330_235_156L);
        keyPartAk = Long.reverse(-6_341_068_275_337_658_368L);
        partIndexAl = Integer.reverse(-2147483648);
        keyPartAm = Integer.reverse(1342177280);
        keyPartAn = Long.reverse(-1_006_456_541_330_235_156L);
        keyPartAo = Long.reverse(-6_341_068_275_337_658_368L);
        partIndexAp = Integer.reverse(1073741824);
        // 190 & 31 is 30: 0xC0000002 >>> 30 is 3 and 0xC0000002 << 2 is 8, so the rotation gives
        // 11; ANDed with partIndexAr, the reverse of -1, it still selects entry 11.
        partIndexAq = -1073741822 >>> 190 | -1073741822 << -190;
        partIndexAr = Integer.reverse(-1);
        keyPartAs = Long.reverse(6_487_533_238_614_270_188L);
        partIndexAt = 6 >>> 97 | 6 << -97;
        partIndexAu = Integer.reverse(805306368);
        keyPartAv = Integer.reverse(-1);
        keyPartAw = Long.reverse(6_487_533_238_614_270_188L);
        partIndexAx = 1024 >>> 200 | 1024 << -200;
        partIndexAy = Integer.reverse(-1342177280);
        partIndexAz = Integer.reverse(-1);
        keyCipherBa = Long.reverse(6_487_533_238_614_270_188L);
        // 207 & 31 is 15 and 458752 is 7 × 2^16, so this is 14; encodedStringCount reaches 14 the
        // same way, so both tables hold entries 0 through 13.
        decodedStringCount = 458752 >>> 207 | 458752 << -207;
        encodedStringCount = 114688 >>> 173 | 114688 << -173;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs last because it writes into encodedStrings, which must already be allocated.
        initEncodedStrings();
    }

    /**
     * Fills encodedStrings with the ciphertexts that a later decrypts; any failure, checked or
     * not, leaves the class initializer through rethrow.
     */
    private static void initEncodedStrings() {
        try {
            keyPartC = 3964614860655431759L;
            // Derives the key as a does: a 64-bit value split into an 8-byte DES key, most
            // significant byte first.
            long k = keyPartC ^ 0x347a511f59d140abL;
            Cipher cipherA = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            // For b = 1, k << 8 drops the top byte and >>> 56 brings the next byte down, so
            // keyBytes[b] holds byte b of k counted from the most significant end.
            for (int b = 1; b < 8; b++) keyBytes[b] = (byte) (k << b * 8 >>> 56);
            cipherA.init(Cipher.DECRYPT_MODE, f.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            for (
                    int i = 1, m = 0;
                    m < i;
                    m++
            ) {
                switch (m) {
                    case 0: {
                        // Index i of this table is the one decodeSitei passes to a, for i from 0
                        // to 13.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 22, 66 + 4);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 22, 61 + 9);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 22, 77 - 11);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 22, 74 - 8);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 22, 69 + 0);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 22, 62 + 4);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 22, 59 + 8);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 22, 64 + 4);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 22, 67 + 0);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 22, 70 - 2);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 22, 79 - 11);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 22, 67 + 1);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 22, 57 + 9);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 22, 65 + 2);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 22, 79 - 13);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 22, 56 + 13);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 22, 77 - 8);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 22, 74 - 9);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 22, 73 - 6);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 22, 63 + 5);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 22, 65 + 2);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 22, 61 + 6);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 22, 51 + 17);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 22, 63 + 2);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 22, 58 + 9);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 22, 58 + 12);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 22, 61 + 5);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 22, 72 - 2);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 22, 66 + 1);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 22, 75 - 9);
                        break;
                    }
                    default: break;
                }
            }
        } catch (Throwable t) {
            // rethrow's throws clause is an erased type parameter, so a checked exception escapes
            // this method unwrapped and without a declaration.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("deprecation")
    @EventHandler
    public void onAsyncConfigure(AsyncPlayerConnectionConfigureEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        // The helper returns an Object that is cast to Netty's Channel; a null result leads to a
        // disconnect, since the session lookup below needs a channel.
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());
        if (channel == null) {
            // With disconnectPartCount 5 and partIndexB, E, I, P and T evaluating to 0, 1, 2, 3
            // and 4, every slot is filled before join.
            String[] disconnectParts = new String[disconnectPartCount];
            // cipherKeyOffset is 0, so this decodes entry 0; partIndexF is 1048576 rotated right
            // by 244 & 31 = 20, which is 1.
            disconnectParts[partIndexB] = decodeSite0(cipherKeyOffset, keyCipherD);
            disconnectParts[partIndexE] = decodeSite1(partIndexF, keyCipherG ^ keyCipherH);
            // The event's simple class name sits between entries 2 and 3; partIndexM is 49152, or
            // 3 × 2^14, rotated right by 14, giving 3.
            disconnectParts[partIndexI] =
                    decodeSite2(partIndexJ, keyPartK ^ keyPartL) +
                            event.getClass().getSimpleName() +
                            decodeSite3(partIndexM, keyPartN ^ keyPartO);
            disconnectParts[partIndexP] = decodeSite4(partIndexQ, keyPartR ^ keyPartS);
            disconnectParts[partIndexT] = decodeSite5(partIndexU, keyPartV ^ keyPartW);
            // The joined parts go through LegacyComponents.deserialize2 to become the disconnect
            // reason; return skips the session lookup.
            connection.disconnect(LegacyComponents.deserialize2(TextFormatter.join(disconnectParts)));
            return;
        }

        // The session comes from the channel attribute PlayerSession.sessionKey; a null value
        // leads to a logged disconnect.
        PlayerSession session = channel.attr(PlayerSession.sessionKey).get();
        if (session == null) {
            // Entries 6, 7 and 8 frame the profile name and event class name; the same text is
            // logged and then embedded in the disconnect message.
            String message =
                    decodeSite6(keyPartX & keyPartY, keyPartZ) +
                            connection.getProfile().getName() +
                            decodeSite7(keyPartAa, keyPartAb ^ keyPartAc) +
                            event.getClass().getSimpleName() +
                            decodeSite8(keyPartAd, keyPartAe);
            Logger2.log(message, new Object[keyPartAf]);

            // joinPartCount is 5 and partIndexAh, Al, Ap, At and Ax evaluate to 0, 1, 2, 3 and 4,
            // so all five slots are set; slot 2 carries the logged message after entry 11.
            String[] disconnectParts = new String[joinPartCount];
            // partIndexAi is 0x48000000, or 9 × 2^27, rotated right by 27, giving 9; keyPartAm
            // reverses 0x50000000 to 10.
            disconnectParts[partIndexAh] = decodeSite9(partIndexAi, keyPartAj ^ keyPartAk);
            disconnectParts[partIndexAl] = decodeSite10(keyPartAm, keyPartAn ^ keyPartAo);
            disconnectParts[partIndexAp] = decodeSite11(partIndexAq & partIndexAr, keyPartAs) + message;
            // partIndexAu reverses 0x30000000 to 12 and partIndexAy reverses 0xB0000000 to 13;
            // ANDing each with -1 leaves it unchanged.
            disconnectParts[partIndexAt] = decodeSite12(partIndexAu & keyPartAv, keyPartAw);
            disconnectParts[partIndexAx] = decodeSite13(partIndexAy & partIndexAz, keyCipherBa);
            connection.disconnect(LegacyComponents.deserialize2(TextFormatter.join(disconnectParts)));
            return;
        }

        // Holds the configuration phase until the handler's callback completes.
        CompletableFuture<Void> future = new CompletableFuture<>();
        // If handle returns true, this async thread waits in join until the callback completes the
        // future, so that handler must call it; on false the method returns at once. The
        // callback's result is ignored.
        if (context.getServices().getHandler().handle(session.eventKey, result -> future.complete(null))) future.join();
    }

    // Looked up by name ("a") from bootstrapCallSite.
    private static String a(int decodedIndex, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // The key passed by a call site is XORed with two constants. On the first request for an
        // index, the ciphertext at that index is decrypted and cached as UTF-8 text; later calls
        // return the cached string.
        long k = key ^ 0x15L ^ 0x347a511f59d140abL;
        if (decodedStrings[decodedIndex] == null) {
            Cipher cipherA;
            SecretKeyFactory f;
            try {
                cipherA = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failures getting the cipher objects become unchecked; errors from init and
                // doFinal leave as the checked exceptions this method declares.
                throw new RuntimeException(StringDecoder7.A("", (byte) 124, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            // Splits k into eight key bytes, most significant first, as in initEncodedStrings.
            for (int b = 1; b < 8; b++) keyBytes[b] = (byte) (k << b * 8 >>> 56);
            cipherA.init(Cipher.DECRYPT_MODE, f.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // decodedIndex must lie in 0 to 13; any other value throws
            // ArrayIndexOutOfBoundsException before any decryption.
            decodedStrings[decodedIndex] = new String(cipherA.doFinal(Base64.getDecoder().decode(encodedStrings[decodedIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[decodedIndex];
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to the caller's type; a lookup failure becomes a
     * RuntimeException naming the requested name and type.
     */
    private static Object bootstrapCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(
                    lookup.findStatic(
                            ConnectionConfigureListener.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 13, 65), ConnectionConfigureListener.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 13, 66) + name + StringDecoder7.B("", (byte) 13, 66) + type.toString(), ex);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged, while callers write
     * throw rethrow(t) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one linked value, or the LinkageError its linking produced, per slot of a shared
     * 15-slot array: slot 1 for the bootstrap handle, slots 0 and 2 to 14 for the fourteen decode
     * sites.
     */
    private static final class LinkageCell {
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so in a race the first cell wins and every
            // caller gets it back, including a stored failure.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // Rethrows the recorded error instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // The call site is accepted only if its target type equals args[2], the requested
                // type, so the decode sites can call invokeExact with (int, long)String; Errors
                // pass through and any other throwable is wrapped in BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, defaulting to
         * IncompatibleClassChangeError, and keeps the cause; a cause that is already a
         * LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast throw as rethrow, used to pass exceptions from the call-site
            // targets out unchanged.
            throw (T) t;
        }
    }

    /**
     * Resolves a static method of this class with the signature from bootstrapType and caches the
     * handle, or the failure, in slot 1 for later calls.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ConnectionConfigureListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] c = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, c);
    }

    /**
     * This (int, long)String type matches a's parameters and is what LinkageCell.site checks the
     * call site's target against.
     */
    private static MethodType decodeType() {
        final Class<?>[] c = { int.class, long.class };
        return MethodType.methodType(String.class, c);
    }

    /**
     * Links once through the bootstrap handle and caches the call site in slot 0, then invokes its
     * target with the table index and key; a failed link is stored and rethrown.
     */
    private static String decodeSite0(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same scheme as decodeSite0, cached in slot 2; from here on decodeSiteN uses slot N + 1,
     * since slot 1 holds the bootstrap handle.
     */
    private static String decodeSite1(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite2(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite3(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite4(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Receives index 5: 35 & 31 is 3, so 40 >>> 3 is 5 while 40 << 29 overflows to 0.
     */
    private static String decodeSite5(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite6(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite7(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite8(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite9(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite10(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite11(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite12(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Uses slot 14, the highest of the 15 slots in LinkageCell.cells.
     */
    private static String decodeSite13(int p0, long p1) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
}
