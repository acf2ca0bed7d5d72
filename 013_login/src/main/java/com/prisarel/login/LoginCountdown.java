/*
 * Runs a once-per-second countdown that is shown as a title to every session from the configured
 * session manager. When it reaches zero, it closes each player's inventory if the connection is in
 * game, runs a command through each session and clears all sessions. The static countdown value
 * holds the state: -1 means idle, Integer.MIN_VALUE means a stop was requested, and a positive
 * value is the number of ticks left, all changed under the class lock. Every text shown or run
 * comes by index from a table of Base64 strings that are decrypted on first use. These are reached
 * through call sites linked lazily and cached in CallLinkage, so the static initializer must fill
 * that table before any text is requested.
 */
package com.prisarel.login;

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
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginCountdown {

    /**
     * Integer.reverse(0) is 0, so the message for a bad argument comes from table slot 0.
     */
    private static int negativeIndexKey = Integer.reverse(0);
    private static long errorKeyA;
    private static long errorKeyB;
    private static int unsetState;
    private static int resetState;
    private static int offsetBase;
    private static int scheduleEnabledFlag;
    private static int finalStep;
    private static int stepDecrement;
    private static int finishedFlagSet;
    private static int finishedFlagClear;
    private static int closeInventoryFlagOn;
    private static int closeInventoryFlagOff;
    private static int messageIndexA;
    private static long messageKeyA;
    private static long messageKeyB;
    private static int titleIndex;
    private static long titleKey;
    private static int prefixIndex;
    private static long prefixKeyA;
    private static long prefixKeyB;
    private static int suffixIndex;
    private static long suffixKey;
    private static int lastStep;
    private static int stepWordIndex;
    private static long stepWordKeyA;
    private static long stepWordKeyB;
    private static int elseWordIndex;
    private static long elseWordKey;
    private static int sendSeparator;
    private static int sendStyle;
    private static int sendFlags;
    private static int broadcastIndexA;
    private static long broadcastKeyA;
    private static long broadcastKeyB;
    private static int broadcastIndexB;
    private static long broadcastKeyC;
    private static long broadcastKeyD;
    private static int broadcastFormatA;
    private static int broadcastFormatB;
    private static int broadcastFormatC;
    private static int countdownStart;

    private static int decodedCount;
    private static int encodedCount;

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static long desKeySeed;
    public static int countdown;

    static {
        // Two-part keys like this pair are XORed together where they are used, to form the long
        // handed to the decrypting method; the same pair is reused for several strings.
        errorKeyA = Long.reverse(-6921700229888931671L);
        errorKeyB = Long.reverse(-1297036692682702848L);
        // Integer.reverse(-1) is -1, the idle value; countdownStart also works out to -1, so the
        // class starts idle.
        unsetState = Integer.reverse(-1);
        resetState = Integer.MIN_VALUE;
        // Integer.reverse(MIN_VALUE) is 1, so a start of n seconds stores n + 1, and the first
        // tick, which runs at once, brings it back to n before showing it.
        offsetBase = Integer.reverse(Integer.MIN_VALUE);
        scheduleEnabledFlag = Integer.reverse(Integer.MIN_VALUE);
        finalStep = resetState;
        // Java masks int shift distances to five bits, so 204 acts as 12 and -204 as 20: 4096 >>>
        // 12 is 1 and 4096 << 20 overflows to 0, giving a step of 1.
        stepDecrement = 4096 >>> 204 | 4096 << -204;
        // These flag pairs are 1 and 0 and are tested only by comparing with 0.
        finishedFlagSet = Integer.reverse(Integer.MIN_VALUE);
        finishedFlagClear = Integer.reverse(0);
        closeInventoryFlagOn = Integer.reverse(Integer.MIN_VALUE);
        closeInventoryFlagOff = 0 >>> 30 | 0 << ~30+1;
        // The distances 128 and -128 both mask to 0, so the index is 1 | 1 = 1.
        messageIndexA = 1 >>> 128 | 1 << -128;
        messageKeyA = Long.reverse(-6921700229888931671L);
        messageKeyB = Long.reverse(-1297036692682702848L);
        // Reversing 2^30 gives 2, and the next index reverses 0xC0000000 to 3.
        titleIndex = Integer.reverse(1073741824);
        titleKey = Long.reverse(8210394518075934889L);
        prefixIndex = Integer.reverse(-1073741824);
        prefixKeyA = Long.reverse(-6921700229888931671L);
        prefixKeyB = Long.reverse(-1297036692682702848L);
        // 1073741824 >>> 28 is 4, and 1073741824 << 4 overflows to 0, so the suffix uses slot 4.
        suffixIndex = (1073741824 >>> 60 | 1073741824 << -60) & ~0;
        suffixKey = Long.reverse(8210394518075934889L);
        // 16 >>> 4 is 1, so the subtitle picks slot 5 when exactly one second is left and slot 6
        // otherwise.
        lastStep = 16 >>> 164 | 16 << -164;
        // 163840 is 5·2^15; shifting right by 15 gives 5, and the left shift by 17 overflows to 0.
        stepWordIndex = (163840 >>> 175 | 163840 << ~175+1) & ~0;
        stepWordKeyA = Long.reverse(-6921700229888931671L);
        stepWordKeyB = Long.reverse(-1297036692682702848L);
        elseWordIndex = Integer.reverse(1610612736);
        elseWordKey = Long.reverse(8210394518075934889L);
        sendSeparator = 0 >>> 104 | 0 << -104;
        // Reversing 0x78000000 gives 30; sendFlags is 12 >>> 1 = 6, since 12 << 31 is 0. With
        // sendSeparator at 0, these are the three ints passed with each countdown frame.
        sendStyle = Integer.reverse(2013265920);
        sendFlags = 12 >>> 1 | 12 << ~1+1;
        // 7·2^20 shifted right by 20 gives slot 7, and reversing 2^28 below gives slot 8 for the
        // stop title.
        broadcastIndexA = 7340032 >>> 148 | 7340032 << ~148+1;
        broadcastKeyA = Long.reverse(-6921700229888931671L);
        broadcastKeyB = Long.reverse(-1297036692682702848L);
        broadcastIndexB = Integer.reverse(268435456);
        broadcastKeyC = Long.reverse(-6921700229888931671L);
        broadcastKeyD = Long.reverse(-1297036692682702848L);
        // The stop title passes 0, 30 and 6; 491520 is 30·2^14, and 0x60000000 >>> 28 is 6.
        broadcastFormatA = Integer.reverse(0);
        broadcastFormatB = 491520 >>> 14 | 491520 << -14;
        broadcastFormatC = (1610612736 >>> 124 | 1610612736 << -124) & ~0;
        // 0x80000004 >>> 31 is 1 and 0x80000004 << 1 keeps 8, giving 9; reversing 0x90000000 also
        // gives 9, so both arrays hold slots 0-8.
        decodedCount = -2147483644 >>> 159 | -2147483644 << ~159+1;
        encodedCount = Integer.reverse(-1879048192);
        countdownStart = (-1 >>> 125 | -1 << ~125+1) & ~0;
        // Both arrays must exist before loadEncodedStrings writes into them, and countdown is set
        // only after the table is loaded.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
        countdown = countdownStart;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long is XORed with two constants; its eight bytes then become the DESKeySpec key.
        long keyValue = key ^ 0x77L ^ 0xa2ca4cc66d699429L;
        // A slot is decrypted only while its cached value is null, so later calls return the
        // stored string.
        if (LoginCountdown.decodedStrings[index] == null) {
            Cipher decryptor;
            SecretKeyFactory keyFactory;
            try {
                decryptor = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 54, 68));
            }
            byte[] keyBytes = new byte[8];
            // The bytes are big-endian: byte 0 is the top 8 bits, and for byte i the value is
            // shifted left by 8·i and then right by 56, so 0x0102030405060708 yields 1 through 8.
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            decryptor.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            LoginCountdown.decodedStrings[index] = new String(decryptor.doFinal(Base64.getDecoder().decode(LoginCountdown.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCountdown.decodedStrings[index];
    }

    /**
     * Starts a countdown if none is running; called while one runs or is stopping, it requests a
     * stop instead.
     */
    public static synchronized void startCountdown(AuthConfig config, int seconds) {
        // seconds must be at least 1; zero or a negative value throws before any state changes.
        if (seconds <= 0) {
            throw new IllegalArgumentException(linkDecode0(negativeIndexKey, errorKeyA ^ errorKeyB));
        }
        // Any value other than -1 means a task is live. Setting MIN_VALUE makes that task's next
        // tick show the stop title, return to idle and cancel itself.
        if (countdown != unsetState) {
            countdown = resetState;
            return;
        }
        // For example, seconds = 3 stores 4, and ticks show 3, 2 and 1, then finish on the fourth
        // tick.
        countdown = seconds + offsetBase;
        // The task runs with no delay and then every second; the flag passed here is 1, so the
        // condition is true.
        config.getScheduler().scheduleIf(scheduleEnabledFlag != 0, task -> {
            Collection<PlayerSession> sessions = config.getSessionManager().getSessions();

            int left;
            synchronized (LoginCountdown.class) {
                // The stop branch shows slots 7 and 8 to every session, resets to idle and cancels
                // without running the command or clearing sessions.
                if (countdown == finalStep) {
                    sessions.forEach(session -> session.showTitle(linkDecode1(broadcastIndexA, broadcastKeyA ^ broadcastKeyB), linkDecode2(broadcastIndexB, broadcastKeyC ^ broadcastKeyD), broadcastFormatA, broadcastFormatB, broadcastFormatC));
                    countdown = unsetState;
                    task.cancel();
                    return;
                }

                // The > 0 guard keeps the idle or stop values from being decremented.
                if (countdown > 0) {
                    countdown -= stepDecrement;
                }
                // The value is copied under the lock, so the rest of the tick talks to sessions on
                // a stable number without holding the lock.
                left = countdown;
                // Returning to idle at zero lets the next startCountdown call begin a new run.
                if (left == 0) {
                    countdown = unsetState;
                }
            }
            int done = left == 0 ? finishedFlagSet :finishedFlagClear;
            // Inventories are closed only when the connection state is IN_GAME.
            int allowClose = config.getConnection().getState() == ConnectionState.IN_GAME ? closeInventoryFlagOn : closeInventoryFlagOff;
            for (PlayerSession session : sessions) {
                if (done != 0) {
                    if (allowClose != 0) {
                        // Any exception while resolving the player or closing the inventory is
                        // ignored, so the command still runs for that session.
                        try {
                            ((Player) session.resolve()).closeInventory();
                        } catch (Exception e) {
                        }
                    }
                    // Slot 1 holds the command run through each session at the end.
                    session.runCommandAsync(linkDecode3(messageIndexA, messageKeyA ^ messageKeyB));
                    continue;
                }

                String title = linkDecode4(titleIndex, titleKey);
                // The subtitle is slot 3, the number left, slot 4, then slot 5 if one second is
                // left or slot 6 otherwise; for left = 2 it is slot 3 + "2" + slot 4 + slot 6.
                String subtitle = linkDecode5(prefixIndex, prefixKeyA ^ prefixKeyB) + left + linkDecode6(suffixIndex, suffixKey) + (left == lastStep ? linkDecode7(stepWordIndex, stepWordKeyA ^ stepWordKeyB) : linkDecode8(elseWordIndex, elseWordKey));
                session.showTitle(title, subtitle, sendSeparator, sendStyle, sendFlags);
            }
            // Sessions are cleared only after every session has had its command run, and then the
            // task stops.
            if (done != 0) {
                config.getSessionManager().clearAll();
                task.cancel();
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    /**
     * Holds the result of linking one call site, or the LinkageError it failed with, so each cell
     * is linked at most once.
     */
    private static final class CallLinkage {
        /**
         * Cell 0 serves linkDecode0, cell 1 the bootstrap handle, and cells 2-9 linkDecode1 to
         * linkDecode8.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;
        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet stores only into an empty cell, so when threads race the first result wins
         * and every caller gets that stored entry back.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }
        /**
         * A stored error is thrown again on each use, so a failed link fails the same way on every
         * later call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * The args follow the bootstrap order (Lookup, name, MethodType), so args[2] is the type
         * the caller asked for.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The new site's target must have exactly the requested type, or the later
                // invokeExact would fail.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                // Checked throwables are wrapped in BootstrapMethodError, while Errors pass
                // through unchanged.
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A constant bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle of the class in args[2] casts the bootstrap result to that
                // type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Turns a reflective failure into the matching LinkageError: access to IllegalAccessError,
         * missing method or field to NoSuchMethodError or NoSuchFieldError, else
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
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
         * The unchecked cast lets any throwable, checked ones included, be thrown without being
         * declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Bootstrap that binds the string call sites to the decrypting method a(int, long).
    private static Object createCallSite(MethodHandles.Lookup lookup, String callerName, MethodType callerType) {
        try {
            // asType adapts the found handle to callerType, so the MutableCallSite's target type
            // equals the requested type, which CallLinkage.site checks.
            return new MutableCallSite(lookup.findStatic(LoginCountdown.class, new String(new byte[] {(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 119, 70), LoginCountdown.class.getClassLoader())).asType(callerType));
        } catch (Exception e) {
            // The message adds the caller name and type to identify the site that could not be
            // bound.
            throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68) + callerName + StringDecoder7.E("", (byte) 119, 69) + callerType.toString(), e);
        }
    }

    /**
     * Throws any throwable unchanged, checked ones included, without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Links cell 0 on first use, then calls its target with the index and key; used for the
     * argument error message.
     */
    private static String linkDecode0(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // A LinkageError from linking is cached too, so later calls rethrow it rather than
                // linking again.
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to be exactly (int, long)String, which is the type
            // decodeType gives and site checked.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Finds the bootstrap method once and caches it in cell 1; reflective failures are stored as
     * LinkageErrors through failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCountdown.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The bootstrap signature is (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every decoding site has the type (int, long) returning String.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkDecode0 with cell 2; it gives the stop title from slot 7.
     */
    private static String linkDecode1(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Cell 3; gives the stop subtitle from slot 8.
     */
    private static String linkDecode2(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Cell 4; gives the command run at zero from slot 1.
     */
    private static String linkDecode3(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Cell 5; gives the countdown title from slot 2.
     */
    private static String linkDecode4(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Cell 6; gives the subtitle start from slot 3.
     */
    private static String linkDecode5(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Cell 7; gives the text after the number from slot 4.
     */
    private static String linkDecode6(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Cell 8; gives the ending used when one second is left, from slot 5.
     */
    private static String linkDecode7(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Cell 9; gives the ending for every other count, from slot 6.
     */
    private static String linkDecode8(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncodedStrings() {
        try {
            desKeySeed = -7705415068242636807L;
            Cipher decryptor = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The key long comes from an XOR with one constant and is split into eight big-endian
            // bytes, as in a(int, long).
            long keyValue = desKeySeed ^ 0xa2ca4cc66d699429L;
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            decryptor.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The loop runs once with i equal to 0, so the first case fills slots 0-8.
            for (int i = 0, max = 1; i < max; i++) {
                switch (i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 99, 65);
                    encodedStrings[1] = StringDecoder7.A("", (byte) 99, 65);
                    encodedStrings[2] = StringDecoder7.E("", (byte) 99, 69);
                    encodedStrings[3] = StringDecoder7.E("", (byte) 99, 69);
                    encodedStrings[4] = StringDecoder7.B("", (byte) 99, 66);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 99, 68);
                    encodedStrings[6] = StringDecoder7.E("", (byte) 99, 69);
                    encodedStrings[7] = StringDecoder7.E("", (byte) 99, 69);
                    encodedStrings[8] = StringDecoder7.D("", (byte) 99, 68);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 99, 66);
                    encodedStrings[1] = StringDecoder7.D("", (byte) 99, 68);
                    encodedStrings[2] = StringDecoder7.E("", (byte) 99, 69);
                    encodedStrings[3] = StringDecoder7.E("", (byte) 99, 69);
                    encodedStrings[4] = StringDecoder7.C("", (byte) 99, 67);
                    encodedStrings[5] = StringDecoder7.F("", (byte) 99, 70);
                    encodedStrings[6] = StringDecoder7.A("", (byte) 99, 65);
                    encodedStrings[7] = StringDecoder7.A("", (byte) 99, 65);
                    encodedStrings[8] = StringDecoder7.F("", (byte) 99, 70);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 99, 66);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
                    break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure here leaves the static initializer unchanged, so loading the class
            // fails.
            throw rethrow(throwable);
        }
    }
}
