/*
 * Runs a once-per-second countdown over every connected session, showing the remaining count as a
 * title each tick and, when the count reaches exactly zero, closing inventories if the settings
 * ask for it, kicking every session and clearing the player manager. All message text comes
 * through the decryptSite methods. Each one links a call site once, caches it in a CallSiteLinkage
 * cell and invokes its target with an int index and a long key. a(...), which has the same (int,
 * long) to String shape, Base64-decodes an entry of encryptedStrings, decrypts it with a DES key
 * built from the long and caches the text in decryptedStrings. The static initializer fills
 * encryptedStrings before setting countdown, and that public static field is the only state shared
 * between startLoginCountdown calls and the running task.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Every member is static, so there is one countdown per loaded class, shared by all callers.
 */
@SuppressWarnings("JavaLangInvokeHandleSignature")
public class LoginCountdownTask {

    /**
     * Shared by startLoginCountdown and its scheduled task. It starts at initialCountdown, must
     * equal idleMarker for a new task to be scheduled, is set to countdownTime + countdownOffset
     * on start and is lowered by countdownStep each tick; being public, other code can change it
     * while a task runs.
     */
    public static int countdown;

    /**
     * Starts at most one repeating task, with no initial delay and a one-second period. The task
     * reads the session list fresh on each tick, so players who join or leave mid-countdown are
     * covered.
     */
    public static void startLoginCountdown(PluginHost plugin, int countdownTime) {
        // Non-positive times are rejected before countdown is touched, so a bad argument leaves
        // any countdown in progress as it was.
        if (countdownTime <= 0) {
            throw new IllegalArgumentException(decryptSite0(messageIndex, decryptKeyA ^ decryptKeyB));
        }
        // Any value other than idleMarker means countdown was already started or changed
        // elsewhere. No second task is scheduled; the field is overwritten with resetCountdown,
        // which the task already running reads on its next tick.
        if (countdown != idleMarker) {
            countdown = resetCountdown;
            return;
        }
        // For example, with countdownTime 30 the first tick starts from 30 + countdownOffset, and
        // the step is subtracted from there.
        countdown = countdownTime + countdownOffset;
        // notifyFlag is turned into the scheduler's boolean first argument; delay 0 and period 1,
        // in seconds, make the first tick run at once.
        plugin.getScheduler().runRepeating(notifyFlag != 0, (task) -> {
            Collection<RemoteSession> onlineSessions = plugin.getPlayerManager().getPlayers();
            // The check runs before the decrement, so a count equal to finalCountdown ends the
            // task with one last title to every session and no kick.
            if (countdown == finalCountdown) {
                onlineSessions.forEach((session) -> session.sendTitle(decryptSite1(titleFlagA, keyPartB ^ keyPartG), decryptSite2(argN, keyPartA ^ keyPartJ), argQ, argR, argS));
                task.cancel();
                return;
            }
            // Counts at or below zero are not lowered further.
            if (countdown > 0) {
                countdown -= countdownStep;
            }
            // The kick happens only on a tick where the count lands exactly on zero after the
            // step. With a step of 1, a count of 3 shows 2, then 1, then hits 0 on the third tick.
            // The flag is computed once so every session sees the same decision.
            boolean stopCounting = countdown == 0;
            // Read once per tick, so a change to the cache mode takes effect on the next tick.
            boolean closeInventory = plugin.getSettings().getCacheMode() == CacheMode.CLOSE_INVENTORY;
            for (RemoteSession s : onlineSessions) {
                if (stopCounting) {
                    if (closeInventory) {
                        // Best effort: a failed cast or a closing error is swallowed so that the
                        // kick below still runs for this session.
                        try {
                            ((Player) s.getPlayer()).closeInventory();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    // Every session gets the same kick message.
                    s.kick(decryptSite3(openInventoryFlagC, keyPartC ^ keyPartM));
                } else {
                    // Title text is a prefix, the current count, a middle part and one of two
                    // suffixes, chosen by whether the count equals thresholdSeconds. The three int
                    // arguments after the text go unchanged to sendTitle.
                    s.sendTitle(decryptSite4(formatIndexA, keyPartK ^ keyPartD), decryptSite5(messageFlagA & messageFlagB, keyPartL) + countdown + decryptSite6(formatFlag, formatKeyA ^ keyPartE) + (countdown == thresholdSeconds ? decryptSite7(formatFlagB, keyPartH ^ keyPartF) : decryptSite8(chatFlagC, keyPartI ^ timeKeyC)), chatFlagA, chatFlagB, argJ);
                }
            }
            // Runs after the loop, so every session is kicked before the player manager is cleared
            // and the task cancels. countdown is not reset here.
            if (stopCounting) {
                plugin.getPlayerManager().clear();
                task.cancel();
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    /**
     * Value countdown receives in the static initializer.
     */
    private static final int initialCountdown = (-1 >>> 116 | -1 << 64 - 116) & 0xFFFFFFFF;
    /**
     * Length of the decoded-string cache; every index given to a(...) must be below it.
     */
    private static final int decryptedStringCount = 536870913 >>> 221 | 536870913 << ~221 + 1;
    /**
     * Length of encryptedStrings, which must be at least 9 for the initializer's writes to slots 0
     * to 8. Because it comes from a method call, it is assigned in text order and must stay above
     * the array that uses it.
     */
    private static final int encryptedStringCount = Integer.reverse(-1879048192);

    /**
     * Owns cell 0. On first use it asks the bootstrap handle for a call site of type (int, long)
     * to String and stores it. If linking fails, it stores the LinkageError instead, so later
     * calls fail the same way. bootstrapHandle uses cell 1, and decryptSite1 to decryptSite8 use
     * cells 2 to 9.
     */
    private static final String decryptSite0(int methodIndex, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // keep returns whatever the cell holds after its compare-and-set, so threads
                // linking at the same time all end up using the first stored site.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the site exactly. The int and long
            // arguments and the String cast must stay as written, or a WrongMethodTypeException is
            // thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, key);
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unchanged and unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Resolved once and shared by all string call sites.
    private static final MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // A failed lookup is converted to a LinkageError by failure and cached, so every
                // later call rethrows that same error from get().
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCountdownTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        // The cast holds because this cell only ever stores a MethodHandle, or null together with
        // an error that get() throws first.
        return (MethodHandle) linked.get();
    }

    private static final MethodType bootstrapType() {
        // Shape of the bootstrap: a lookup, a name and the requested type go in, and a call site
        // comes out as Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static final MethodType stringSiteType() {
        // The requested type, which CallSiteLinkage.site compares with the returned site's target
        // type.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static final String decryptSite1(int methodIndex, long key) {
        // Same linking steps as decryptSite0, on cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final String decryptSite2(int methodIndex, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final String decryptSite3(int methodIndex, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final String decryptSite4(int methodIndex, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final String decryptSite5(int methodIndex, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final String decryptSite6(int methodIndex, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final String decryptSite7(int methodIndex, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final String decryptSite8(int methodIndex, long key) {
        // Same linking steps as decryptSite0, on cell 9, the last index that cells can hold.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Assigned in initEncryptedStrings, where XOR with a fixed constant turns it into the key.
     */
    private static long desKeySeed;
    /**
     * A null slot means that index has not been decoded yet; a(...) fills it on first use.
     */
    private static final String[] decryptedStrings = new String[decryptedStringCount];
    /**
     * Written once by the static initializer and read by a(...) only while the matching decoded
     * slot is still null.
     */
    private static final String[] encryptedStrings = new String[encryptedStringCount];

    static {
        // Static initialization runs in text order. The arrays and counts above are ready here,
        // but the fields declared below this block are not yet assigned, so this step must not
        // read them. countdown is set only after the strings load.
        initEncryptedStrings();
        countdown = initialCountdown;
    }

    private static void initEncryptedStrings()
    {

        try {

            desKeySeed = 6955876603954096366L;
            // Example of the byte split below: a key of 0x0102030405060708 gives the bytes 01, 02,
            // up to 08.
            long decryptionKey = desKeySeed ^ 0x59D6F2927580EB9EL;

            Cipher cipher = Cipher.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));

            byte[] keyBytes = new byte[8];
            // Byte i is the i-th byte from the top: shifting left by 8i brings it to the top, and
            // the unsigned shift by 56 brings it down again, giving big-endian order.
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++ )
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);

            // Key and IV are both 8 bytes, matching DES's block and key size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The single pass (i = 0) takes case 0, which fills slots 0 to 8 from StringDecoder7.
            for (int i = 0; i < 1; i++) {

                switch (i) {
                    case 0:

                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 0x38, 67);

                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 0x38, 66);

                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 0x38, 69);

                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 0x38, 65);

                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 0x38, 68);

                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 0x38, 69);

                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 0x38, 70);

                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 0x38, 66);

                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 0x38, 69);

                        break;
                    case 1:

                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 0x38, 68);

                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 0x38, 69);

                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 0x38, 70);

                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 0x38, 68);

                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 0x38, 68);

                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 0x38, 67);

                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 0x38, 68);

                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 0x38, 70);

                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 0x38, 68);

                        break;
                    case 2:

                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 0x38, 69);

                        break;
                    case 4:

                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 0x38, 65);

                        break;
                }

            }

        } catch (Throwable throwable) {
            // Passes any failure on unchanged. Thrown from the static initializer, it makes class
            // initialization fail, and no member of this class can be used afterwards.
            throw rethrow(throwable);
        }

    }

    // Looked up by name from the bootstrap method.
    private static String a(
            final int i,
            final long key
    ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The caller's long is XORed with two fixed constants, so the key passed in differs from
        // the DES key bytes by those constants.
        long decryptionKey = key ^ 0x74L ^ 0x59D6F2927580EB9EL;

        // Only the first call for an index decodes; later calls return the cached String. An index
        // outside the array throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {

                cipher = Cipher.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));
                keyFactory = SecretKeyFactory.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));

            } catch (Exception e) {
                // Failing to obtain the cipher or key factory becomes an unchecked
                // RuntimeException; other crypto failures below leave as the checked exceptions in
                // the throws clause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 0, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int j = 1; j < 8; j++)
                keyBytes[j] = (byte) (decryptionKey << (j * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Base64-decodes slot i, decrypts it and reads the bytes as UTF-8. The slot must have
            // been filled by the static initializer, or the decode gets null.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);

        }

        return decryptedStrings[i];
    }

    // Binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is a static method of this class, found by a name and descriptor built at
            // run time and adapted with asType to the type the caller asked for.
            return new MutableCallSite(lookup.findStatic(LoginCountdownTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte) 20, 65), LoginCountdownTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Wraps lookup or adaptation failures with the requested name and type in the message.
            // CallSiteLinkage.site then rewraps this RuntimeException as a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 20, 68) + name
                    + StringDecoder7.E("", (byte) 20, 69)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to the type variable is erased, so a checked Throwable leaves without a throws
     * clause. The RuntimeException return type only lets callers write throw rethrow(x), so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each call in startLoginCountdown passes an int field and the XOR of two long fields, such as
     * decryptKeyA ^ decryptKeyB. The XOR result, not either long alone, is the key handed on.
     */
    private static final long decryptKeyA = Long.reverse(8581120938320072966L);
    private static final long decryptKeyB = Long.reverse(3314649325744685056L);

    /**
     * This and the other fields below are assigned after the static block because of text order.
     * That is fine, since only startLoginCountdown reads them.
     */
    private static final int messageIndex = Integer.reverse(0);
    private static final int openInventoryFlagC = Integer.reverse(Integer.MIN_VALUE);
    private static final long keyPartC = Long.reverse(8581120938320072966L);
    private static final long keyPartM = Long.reverse(3314649325744685056L);
    private static final int formatIndexA = Integer.reverse(1073741824);
    private static final long keyPartK = Long.reverse(8581120938320072966L);
    private static final long keyPartD = Long.reverse(3314649325744685056L);
    private static final int messageFlagA = Integer.reverse(-1073741824);
    private static final int messageFlagB = (-1 >>> 160 | -1 << 64 - 160) & 0xFFFFFFFF;
    private static final long keyPartL = Long.reverse(6419393117182234886L);
    private static final int formatFlag = 134217728 >>> 249 & 0xFFFFFFFF;
    private static final long formatKeyA = Long.reverse(8581120938320072966L);
    private static final long keyPartE = Long.reverse(3314649325744685056L);
    private static final int thresholdSeconds = 128 >>> 71 & 0xFFFFFFFF;
    private static final int formatFlagB = 320 >>> 102 & 0xFFFFFFFF;
    private static final long keyPartH = Long.reverse(8581120938320072966L);
    private static final long keyPartF = Long.reverse(3314649325744685056L);
    private static final int chatFlagC = Integer.reverse(1610612736);
    private static final long keyPartI = Long.reverse(8581120938320072966L);
    private static final long timeKeyC = Long.reverse(3314649325744685056L);
    private static final int chatFlagA = 0 >>> 27 & 0xFFFFFFFF;
    private static final int chatFlagB = Integer.reverse(2013265920);
    private static final int argJ = Integer.reverse(1610612736);
    private static final int titleFlagA = Integer.reverse(-536870912);
    private static final long keyPartB = Long.reverse(8581120938320072966L);
    private static final long keyPartG = Long.reverse(3314649325744685056L);
    private static final int argN = Integer.reverse(268435456);
    private static final long keyPartA = Long.reverse(8581120938320072966L);
    private static final long keyPartJ = Long.reverse(3314649325744685056L);
    private static final int argQ = Integer.reverse(0);
    private static final int argR = Integer.reverse(2013265920);
    private static final int argS = 786432 >>> 209 & 0xFFFFFFFF;
    /**
     * Countdown control values: resetCountdown on a repeated start, countdownOffset added to the
     * given time, notifyFlag for the scheduler's boolean, finalCountdown to end with a title,
     * countdownStep subtracted per tick, and idleMarker required before a start.
     */
    private static final int resetCountdown = (-1 >>> 87 | -1 << 64 - 87) & 0xFFFFFFFF;
    private static final int countdownOffset = Integer.reverse(Integer.MIN_VALUE);
    private static final int notifyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static final int finalCountdown = (-1 >>> 172 | -1 << 64 - 172) & 0xFFFFFFFF;
    private static final int countdownStep = Integer.reverse(Integer.MIN_VALUE);
    private static final int idleMarker = Integer.reverse(-1);

    // Lazily linked values for the call sites, one cell each.
    private static final class CallSiteLinkage {
        /**
         * Ten cells, each index used once: 0 and 2 to 9 for the decryptSite methods and 1 for the
         * bootstrap handle. A new site needs a larger array and its own index; a null cell means
         * not yet linked.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(10);

        /**
         * keep is only called with a value and a null error, or with a null value and an error.
         */
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet writes only into an empty cell, so the first result, success or
            // failure, stays for good and is never retried.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            // A stored failure is thrown again on every use instead of linking again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals args[2], the
                // requested type. Otherwise a ClassCastException or WrongMethodTypeException is
                // raised and wrapped below.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(final ReflectiveOperationException cause) {
            // A LinkageError already inside the reflective exception is reused as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // Maps the exception type to the matching Error, with IncompatibleClassChangeError as
            // the default. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError with the same message and that exception as its cause.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(final Throwable throwable)
                throws T {
            // Same erased cast as rethrow: the Throwable leaves unchanged, and the return type
            // only lets callers write throw pass(t).
            throw (T) throwable;
        }
    }

}
