/*
 * Implements an administrator command that removes a player's registration from the account store
 * and reports the outcome to the sender. execute checks the argument count, resolves the account
 * record through the plugin's AccountRowMapper and fires an unregister event. If the event returns
 * true, it takes the record's lock, checks the record again, deletes it, logs the deletion, fires
 * a password-update event and sends the result lines. Every piece of literal text comes from a
 * siteStringN method, which links a call site once through bootstrapHandle and CallSiteCache and
 * then calls its (int, long) -> String target; method a decrypts and caches entries of the Base64
 * string table. The static initializer must finish first: it sets every slot, count, index and key
 * field, sizes both string tables and fills encryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Hands BaseCommand five things, all built in the constructor: two strings from siteString0 and
 * siteString1, two boolean flags taken from int fields, and an alias array holding the string from
 * siteString2. execute holds the whole command flow, and everything else in the class supplies its
 * text.
 */
public class AdminUnregisterCommand extends BaseCommand {

    /**
     * Returns text for cache slot 0. The first call builds a call site by passing this class's
     * lookup, a name and siteType() to the handle from bootstrapHandle, and stores it in
     * CallSiteCache.cells. Later calls reuse the stored site. Slot 1 belongs to bootstrapHandle,
     * so siteString1 through siteString25 use slots 2 to 26.
     */
    private static String siteString0(int left, long right) {
        // A null cell means nothing has been linked yet. The cell is never cleared, so once an
        // entry exists this branch is skipped for the rest of the class's lifetime.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // keep stores the new entry only if the cell is still empty, and returns whatever
                // the cell then holds. If two threads link at the same moment, both end up using
                // the site stored first.
                cached = CallSiteCache.keep(
                        0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                // A LinkageError from the bootstrap is cached rather than rethrown here. get()
                // then rethrows the same error on this call and on every later one, so linking is
                // never retried.
                cached = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly: (int, long)
            // returning String. That is why the result is cast to String inside the expression.
            // Any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            // invokeExact declares Throwable. pass rethrows it unchanged without wrapping it, so
            // checked exceptions from the target reach the caller as they are.
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Same linking pattern as siteString0, using cache slot 2. Its text is the second string the
     * constructor hands to BaseCommand.
     */
    private static String siteString1(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 3. Its text becomes the only alias passed to BaseCommand through aliases().
     */
    private static String siteString2(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 4. Gives the text placed before the command name in the usage message that execute
     * sends when the argument count is wrong.
     */
    private static String siteString3(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 5. Gives the text placed after the command name in the same usage message.
     */
    private static String siteString4(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 6. Gives the first part of the log line written after a successful delete, placed
     * before the player's display name.
     */
    private static String siteString5(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 7. Gives the log-line part between the player's display name and the sender's name.
     */
    private static String siteString6(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 8. Gives the closing part of the log line.
     */
    private static String siteString7(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 9. Gives the first premium-account line sent when isFlagSet() is true.
     */
    private static String siteString8(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 10. Gives the text before the display name in the second premium line of the flag-set
     * branch.
     */
    private static String siteString9(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 11. Gives the text after the display name in the second premium line of the flag-set
     * branch.
     */
    private static String siteString10(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 12. Gives the text before the display name in the third premium line of the flag-set
     * branch.
     */
    private static String siteString11(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 13. Gives the text after the display name in the third premium line of the flag-set
     * branch.
     */
    private static String siteString12(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 14. Gives the first premium line sent when isFlagSet() is false.
     */
    private static String siteString13(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 15. Gives the text before the display name in the second premium line of the flag-clear
     * branch.
     */
    private static String siteString14(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 16. Gives the text after the display name in the second premium line of the flag-clear
     * branch.
     */
    private static String siteString15(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 17. Gives the text before the display name in the third premium line of the flag-clear
     * branch.
     */
    private static String siteString16(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 18. Gives the text after the display name in the third premium line of the flag-clear
     * branch.
     */
    private static String siteString17(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 19. Gives the premium line sent after either branch, so every premium account receives
     * it.
     */
    private static String siteString18(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 20. Gives the text before the display name in the final confirmation line when
     * isFlagSet() is true.
     */
    private static String siteString19(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 21. Gives the text after the display name in that flag-set confirmation line.
     */
    private static String siteString20(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 22. Gives the text before the display name in the final confirmation line when
     * isFlagSet() is false. This is the only caller that passes a single key field rather than an
     * XOR pair.
     */
    private static String siteString21(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 23. Gives the text after the display name in the flag-clear confirmation line.
     */
    private static String siteString22(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 24. Gives the line sent after the confirmation line on every successful delete.
     */
    private static String siteString23(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 25. Gives the text placed before the elapsed-time figure in the last line execute
     * sends.
     */
    private static String siteString24(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }

    /**
     * Slot 26, the highest of the 27 cells. Gives the text placed after the elapsed-time figure.
     */
    private static String siteString25(int left, long right) {
        CallSiteCache cached = CallSiteCache.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.<RuntimeException>pass(failure);
        }
    }
    /**
     * Every int and long field from here down is set either inline or in the static block. Fields
     * named ...ArgCount give array lengths for message arguments, ...Slot fields give positions
     * inside those arrays, and ...Index, ...IndexMask and ...Key fields give the two arguments for
     * each siteStringN call.
     */
    private static int deleteFailedArgCount;
    private static long string25Key;
    /**
     * The constructor passes this field to BaseCommand as a boolean: any nonzero value means true.
     * secondFlagBit is treated the same way.
     */
    private static int firstFlagBit;
    private static int encryptedCount;
    private static int string23Index;
    private static long string7KeyHigh;
    private static long string22KeyLow;
    private static int string23ArgCount;
    private static long string11KeyHigh;
    private static long string20KeyLow;
    /**
     * Given to Stopwatch.formatElapsed along with TimeUnit.MILLISECONDS when the last success line
     * is built.
     */
    private static int elapsedDigits;
    private static int lockedNotRegisteredArgCount;
    private static long string12KeyLow;
    private static long string15Key;
    private static int string17Index;
    private static int string24ArgCount;
    private static int string20Index;
    /**
     * Base64 ciphertext, one entry per table index. initEncryptedStrings fills it, and method a
     * decodes and decrypts an entry the first time that index is asked for.
     */
    private static String[] encryptedStrings;
    /**
     * execute sends the usage message unless the argument array has exactly this many elements.
     */
    private static int expectedArgCount;
    private static int string9Index;
    private static int string2Index;
    private static int string18Index;
    private static int string18ArgCount;
    private static long string17KeyHigh;
    private static long string1KeyLow;
    private static long string4Key;
    private static int notRegisteredArgCount;
    /**
     * Position of UnregisterSource.BY_ADMIN inside the unregister event's argument array. It must
     * be below unregisterArgCount, or the store throws ArrayIndexOutOfBoundsException.
     */
    private static int unregisterSourceSlot;
    private static int string8Index;
    /**
     * Plaintext cache that runs in parallel with encryptedStrings. An entry stays null until
     * method a decrypts that index, and after that a returns the stored string without decrypting
     * again.
     */
    private static String[] decryptedStrings;
    private static long string18KeyLow;
    private static int string19ArgCount;
    private static long string8KeyHigh;
    private static long string2KeyHigh;
    private static int string4IndexMask;
    private static int string15IndexMask;
    private static int string24Index;
    private static int passwordNameSlot;
    private static long string18KeyHigh;
    private static int usageArgSlot;
    private static int string12Index;
    private static long string1KeyHigh;
    private static int string6IndexMask;
    private static int secondFlagBit;
    private static int string6Index;
    private static int string3Index;
    private static int passwordArgCount;
    /**
     * This field, string0KeyHigh, string0KeyLow and string1Index are set by inline initializers.
     * Java runs those in source order, before the static block, so they are ready when the static
     * block begins.
     */
    private static int string0Index = 0 >>> 173 | 0 << -173;
    private static int usageArgCount;
    private static int string13Index;
    private static long string2KeyLow;
    private static int passwordValueSlot;
    private static int passwordPlayerSlot;
    private static int string14Index;
    private static int aliasSlot;
    private static int logArgCount;
    private static int string11ArgCount;
    private static int rethrowErrorArgCount;
    private static int string5IndexMask;
    private static int string5Index;
    /**
     * Set inside initEncryptedStrings, where it becomes the key source for the cipher built there.
     */
    private static long keyMaterial;
    private static int string19IndexMask;
    private static int string14ArgCount;
    private static long string13Key;
    /**
     * Index into the command arguments of the player name that execute passes to resolveSession.
     * It is read only after the length check, so it must be smaller than expectedArgCount.
     */
    private static int targetArgIndex;
    private static int decryptedCount;
    private static int string21Index;
    private static int string9ArgCount;
    private static long string12KeyHigh;
    private static long string3Key;
    /**
     * The first of two float values passed to sendResultWithValues with MessageResult.SUCCESS. The
     * second is successSecondValue.
     */
    private static float successFirstValue;
    private static long string8KeyLow;
    private static long string16KeyHigh;
    private static int passwordUuidSlot;
    private static long string7KeyLow;
    private static long string6Key;
    private static long string17KeyLow;
    private static int unregisterArgCount;
    private static int string19Index;
    private static long string9KeyHigh;
    private static long string24Key;
    private static int unregisterUuidSlot;
    private static int string16ArgCount;
    private static float successSecondValue;
    private static int unregisterNameSlot;
    private static long string19Key;
    private static long string23KeyHigh;
    private static long string11KeyLow;
    /**
     * The constructor XORs this with string0KeyLow, and siteString0 receives the combined long.
     * Every ...KeyHigh and ...KeyLow pair in the class is combined in the same way at its call
     * site.
     */
    private static long string0KeyHigh = Long.reverse(141223517640298856L);
    private static int string13IndexMask;
    private static int string22Index;
    private static long string14Key;
    private static int string7Index;
    private static long string20KeyHigh;
    private static long string16KeyLow;
    private static int string11Index;
    private static long string10KeyHigh;
    private static int string3IndexMask;
    private static long string0KeyLow = Long.reverse(-2017612633061982208L);
    private static long string10KeyLow;
    private static int string13ArgCount;
    private static int string1Index = Integer.reverse(Integer.MIN_VALUE);
    private static int string8ArgCount;
    private static int unregisterPlayerSlot;
    /**
     * Length of the alias array. aliases() writes to exactly one position, so any other positions
     * stay null.
     */
    private static int aliasCount;
    private static int string10Index;
    private static long string21Key;
    private static int string15Index;
    private static int string4Index;
    private static int errorArgCount;
    private static int string16Index;
    private static int string14IndexMask;
    private static long string5Key;
    private static long string9KeyLow;
    private static int string25Index;
    private static long string23KeyLow;
    private static long string22KeyHigh;
    private static int passwordSourceSlot;

    // Decrypts one entry of the string table on first use and caches it.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l ^= 0x27L;
        l ^= 0x2D58FE0046FCF9BAL;
        // The cipher is built only when this index has not been decrypted yet. Nothing locks this
        // check, so two threads can both decrypt the same index, and each then stores the same
        // plaintext.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The algorithm names come from the strings given at these calls. A lookup failure
                // is turned into a RuntimeException below, so the checked exceptions declared by a
                // come only from key building and decryption.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // The failure message comes from StringDecoder7.B. The original exception is not
                // attached as the cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 54, 66));
            }
            // Builds the eight key bytes in big-endian order from the long. The first byte is the
            // top eight bits.
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8*i drops the i higher bytes, and >>> 56 keeps the next one.
                // For 0x0102030405060708L this gives bytes 01 through 08 in order.
                byArray[i] = (byte) (l << 8 * i >>> 56);
            }
            // The value 2 is Cipher.DECRYPT_MODE. The key comes from a DESKeySpec over the eight
            // bytes, and the IV is a fresh eight-byte array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted in one doFinal call and read as UTF-8.
            // The result is cached, so later calls for the same index do no cryptography.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    // Fills the table of encrypted strings.
    private static void initEncryptedStrings() {
        // The whole body runs under a catch-all. Any exception here ends class initialization,
        // because the JVM wraps a non-Error thrown from a static initializer in
        // ExceptionInInitializerError.
        try {
            // keyMaterial is assigned here and not in the static block. That is why it holds its
            // value only after this method has run.
            keyMaterial = 1623977855234715520L;
            long l = keyMaterial;
            // Uses the same mask as the second XOR in method a, but skips the 0x27 step that a
            // applies first.
            l ^= 0x2D58FE0046FCF9BAL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same big-endian byte split as in method a: byte i is bits 63-8i down to 56-8i of the
            // masked long.
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Because n is 1, the loop body runs once, with i equal to 0.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // With i equal to 0, this case writes all 26 entries, indexes 0 to 25,
                        // each produced by one of StringDecoder7's A to F methods with its own
                        // arguments. encryptedStrings must therefore have at least 26 elements.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 12, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 12, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 12, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 12, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow throws the original Throwable without wrapping it. The throw keyword in
            // front is there only so the compiler treats this as the end of the catch block.
            throw rethrow(throwable);
        }
    }

    /**
     * Produces the bootstrap method handle once and caches it in slot 1. Every siteStringN calls
     * this on its first use, so all of them share one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // findStatic searches only this class, for the name given here with the type from
                // bootstrapType(). It returns a handle to a static method with that exact type.
                cached = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        AdminUnregisterCommand.class,
                                        "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                // A reflective failure, such as no such method or no access, is turned into the
                // matching LinkageError and cached. The same error then reaches every later
                // caller.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(1, null, failure);
            }
        }
        // get() throws the cached LinkageError if linking failed. Otherwise it returns the handle
        // as stored.
        return (MethodHandle) cached.get();
    }

    /**
     * A (Lookup, String, MethodType) -> Object type, which matches bootstrapCallSite's parameter
     * list and return type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class);
    }

    /**
     * The (int, long) -> String shape each siteStringN relies on. CallSiteCache.site checks that a
     * linked site's target has exactly this type, and invokeExact in the accessors calls with
     * exactly this shape.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Constructing the command forces the first three accessors to link and run, so class
     * initialization and call-site linking happen here at the latest.
     */
    public AdminUnregisterCommand(PluginContext2 plugin) {
        super(
                plugin,
                siteString0(string0Index, string0KeyHigh ^ string0KeyLow),
                siteString1(string1Index, string1KeyHigh ^ string1KeyLow),
                (firstFlagBit != 0),
                secondFlagBit != 0,
                AdminUnregisterCommand.aliases(siteString2(string2Index, string2KeyHigh ^ string2KeyLow)));
    }

    /**
     * Wraps one alias in an array of aliasCount elements at index aliasSlot. If aliasSlot is not
     * below aliasCount, construction fails with ArrayIndexOutOfBoundsException.
     */
    private static String[] aliases(String string) {
        String[] stringArray = new String[aliasCount];
        stringArray[aliasSlot] = string;
        return stringArray;
    }

    @Override
    public void execute(CommandSender3 commandSender3, String[] stringArray) {
        // A wrong argument count sends only the usage message and returns. No account lookup
        // happens and no result code is sent.
        if (stringArray.length != expectedArgCount) {
            Object[] usageArgs = new Object[usageArgCount];
            // The usage text is built as prefix, then the command's name from getName2(), then
            // suffix. The index arguments here are index fields masked with their matching mask
            // fields.
            usageArgs[usageArgSlot] = siteString3(string3Index & string3IndexMask, string3Key) + this.getName2() + siteString4(string4Index & string4IndexMask, string4Key);
            MessageSender2.send(commandSender3, MessageKey.USAGE, usageArgs);
            return;
        }
        // Started before the account lookup, so the time shown in the last success line covers
        // resolving, the events, the delete and the messages.
        Stopwatch stopwatch = new Stopwatch();
        String string = stringArray[targetArgIndex];
        AccountRowMapper accountRowMapper = this.plugin.getAccountRowMapper();
        // resolveSession receives the sender, the base command's default permission, all arguments
        // and the target name. A null return ends the command here, with no further message from
        // this method.
        AccountRecord accountRecord = accountRowMapper.resolveSession(commandSender3, super.defaultPermission, stringArray, string);
        if (accountRecord == null) {
            return;
        }
        // First registration check, made before the event is fired. An unregistered account gets
        // NOT_REGISTERED and a FAILURE result.
        if (!accountRecord.isRegistered()) {
            MessageSender2.send(commandSender3, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            MessageSender2.sendResult(commandSender3, MessageResult.FAILURE);
            return;
        }

        String string2 = accountRecord.getName();
        // Looks for an online player with the stored account name. The result may be null, and
        // every later use of authPlayer checks for that.
        AuthPlayer authPlayer = this.plugin.getPlayerSender().findPlayer(string2);
        // Prefers the online player's UUID and falls back to the one stored on the record when the
        // player is not online.
        UUID uUID = authPlayer != null ? authPlayer.getUniqueId() : accountRecord.getUniqueId();

        // Array sizes and positions come from the static fields. Each Slot value must be below
        // unregisterArgCount, or a store here throws.
        Object[] unregisterArgs = new Object[unregisterArgCount];
        unregisterArgs[unregisterPlayerSlot] = authPlayer;
        unregisterArgs[unregisterUuidSlot] = uUID;
        unregisterArgs[unregisterNameSlot] = accountRecord.getName();
        unregisterArgs[unregisterSourceSlot] = UnregisterSource.BY_ADMIN;
        // The rest of the method runs only when callEvent returns true. On false the method ends
        // without sending the sender any message or result.
        if (this.plugin.callEvent(EventEnum.UNREGISTER, unregisterArgs)) {
            // Locking the record's lock object keeps the recheck and the delete together. Other
            // code that locks the same object cannot change the record between the two steps.
            synchronized (accountRecord.lock) {
                // Checked again under the lock because the record may have been unregistered
                // between the first check and the point where the lock was taken. Without this,
                // the delete could run on an account that is already gone.
                if (!accountRecord.isRegistered()) {
                    MessageSender2.send(commandSender3, MessageKey.NOT_REGISTERED, new Object[lockedNotRegisteredArgCount]);
                    MessageSender2.sendResult(commandSender3, MessageResult.FAILURE);
                    return;
                }
                // The display name used in all later messages is the online player's current name
                // when one is found, and otherwise the stored account name.
                String string3 = authPlayer != null ? authPlayer.getName() : string2;
                // A false return from delete sends UNREGISTER_FAILED and FAILURE, skips everything
                // in the success branch and leaves through the returns below.
                if (accountRowMapper.delete(accountRecord)) {
                    // Writes prefix, display name, middle text, sender name and suffix to the log.
                    // The argument array is left at its default contents.
                    Logger2.log(siteString5(string5Index & string5IndexMask, string5Key) + string3 + siteString6(string6Index & string6IndexMask, string6Key) + commandSender3.getName() + siteString7(string7Index, string7KeyHigh ^ string7KeyLow), new Object[logArgCount]);
                    try {
                        // The password-update event carries the player, the UUID, the display
                        // name, a null password value and UpdatePasswordSource.BY_ADMIN. Each goes
                        // at its own slot in an array of passwordArgCount elements.
                        Object[] passwordArgs = new Object[passwordArgCount];
                        passwordArgs[passwordPlayerSlot] = authPlayer;
                        passwordArgs[passwordUuidSlot] = uUID;
                        passwordArgs[passwordNameSlot] = string3;
                        passwordArgs[passwordValueSlot] = null;
                        passwordArgs[passwordSourceSlot] = UpdatePasswordSource.BY_ADMIN;
                        this.plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, passwordArgs);
                    }
                    catch (Throwable throwable) {
                        if (authPlayer != null) {
                            authPlayer.runCommand(MessageSender2.format(MessageKey.ERROR, authPlayer, new Object[rethrowErrorArgCount]));
                        }
                        throw throwable;
                    }
                    // After the event returns normally, an online player also runs the formatted
                    // MessageKey.ERROR text through runCommand.
                    if (authPlayer != null) {
                        authPlayer.runCommand(MessageSender2.format(MessageKey.ERROR, authPlayer, new Object[errorArgCount]));
                    }
                    // The success result carries the two float fields set in the static block.
                    MessageSender2.sendResultWithValues(commandSender3, MessageResult.SUCCESS, successFirstValue, successSecondValue);
                    // The extra premium lines are sent only when the record is premium and its
                    // stored UUID equals its Mojang id. A non-premium account skips straight to
                    // the confirmation lines.
                    if (accountRecord.isPremium() && accountRecord.getUniqueId().equals(accountRecord.getMojangId())) {
                        // isFlagSet() picks between two sets of three premium lines. Both sets
                        // have the same layout: one fixed line, then two lines with the display
                        // name between a prefix and a suffix.
                        if (this.isFlagSet()) {
                            MessageSender2.sendText(commandSender3, siteString8(string8Index, string8KeyHigh ^ string8KeyLow), new Object[string8ArgCount]);
                            MessageSender2.sendText(commandSender3, siteString9(string9Index, string9KeyHigh ^ string9KeyLow) + string3 + siteString10(string10Index, string10KeyHigh ^ string10KeyLow), new Object[string9ArgCount]);
                            MessageSender2.sendText(commandSender3, siteString11(string11Index, string11KeyHigh ^ string11KeyLow) + string3 + siteString12(string12Index, string12KeyHigh ^ string12KeyLow), new Object[string11ArgCount]);
                        } else {
                            MessageSender2.sendText(commandSender3, siteString13(string13Index & string13IndexMask, string13Key), new Object[string13ArgCount]);
                            MessageSender2.sendText(commandSender3, siteString14(string14Index & string14IndexMask, string14Key) + string3 + siteString15(string15Index & string15IndexMask, string15Key), new Object[string14ArgCount]);
                            MessageSender2.sendText(commandSender3, siteString16(string16Index, string16KeyHigh ^ string16KeyLow) + string3 + siteString17(string17Index, string17KeyHigh ^ string17KeyLow), new Object[string16ArgCount]);
                        }
                        // Sent after either set of premium lines, so every premium account whose
                        // UUIDs match receives it.
                        MessageSender2.sendText(commandSender3, siteString18(string18Index, string18KeyHigh ^ string18KeyLow), new Object[string18ArgCount]);
                    }
                    // The final confirmation puts the display name between a prefix and a suffix,
                    // and isFlagSet() picks which pair is used. Every argument array here is left
                    // at its default contents.
                    MessageSender2.sendText(commandSender3, this.isFlagSet() ? siteString19(string19Index & string19IndexMask, string19Key) + string3 + siteString20(string20Index, string20KeyHigh ^ string20KeyLow) : siteString21(string21Index, string21Key) + string3 + siteString22(string22Index, string22KeyHigh ^ string22KeyLow), new Object[string19ArgCount]);
                    MessageSender2.sendText(commandSender3, siteString23(string23Index, string23KeyHigh ^ string23KeyLow), new Object[string23ArgCount]);
                    // Reports the elapsed time in milliseconds, formatted with elapsedDigits,
                    // between two fixed texts. The return that follows skips the failure lines.
                    MessageSender2.sendText(commandSender3, siteString24(string24Index, string24Key) + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, elapsedDigits) + siteString25(string25Index, string25Key), new Object[string24ArgCount]);
                    return;
                }
                // Reached only when delete returned false while the lock was held.
                MessageSender2.send(commandSender3, MessageKey.UNREGISTER_FAILED, new Object[deleteFailedArgCount]);
                MessageSender2.sendResult(commandSender3, MessageResult.FAILURE);
                return;
            }
        }
    }

    /**
     * Finds a static method in this class from a name and a method descriptor resolved with this
     * class's loader. It adapts the method to the requested type with asType and wraps it in a
     * MutableCallSite, so site() can check the target against siteType().
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AdminUnregisterCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 31, 67), AdminUnregisterCommand.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception attached as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 31, 66) + name + StringDecoder7.F("", (byte) 31, 70) + methodType.toString(), exception);
        }
    }

    /**
     * T is inferred as an unchecked type at the call, so the compiler lets a checked Throwable be
     * thrown without declaring it. At run time the cast does nothing and the original object is
     * thrown.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Lazily links the call sites and keeps either the result or the linkage error.
    private static final class CallSiteCache {
        /**
         * 27 cells. Slot 0 and slots 2 to 26 serve the 26 siteStringN accessors, and slot 1 holds
         * the bootstrap handle. An index outside 0 to 26 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(27);
        /**
         * The linked call site or method handle. Every caller shown here passes null for this when
         * it passes an error.
         */
        final Object value;
        /**
         * A cached linkage failure. get() rethrows it every time, so a failed link stays failed.
         */
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet writes only into an empty cell, so the first stored entry is permanent.
         * Reading the cell back afterwards returns the winning entry, even when this call lost the
         * race.
         */
        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * Throws the stored error if there is one, and otherwise returns the stored value, which
         * may be null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the given arguments. The result must be a CallSite whose
         * target type equals objectArray[2], the MethodType that every accessor passes in third
         * position.
         */
        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // Any other throwable, including the ClassCastException and
                // WrongMethodTypeException thrown above, is wrapped in BootstrapMethodError, which
                // is a LinkageError. The accessors then cache it.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters whose first is a Lookup. It
         * invokes that handle and passes the result through an identity handle for the Class found
         * at objectArray[2], which converts the result to that type.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a JVM link would raise. A cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the fallback. Each check below replaces it when a
            // more specific type matches. For example, a NoSuchMethodException becomes a
            // NoSuchMethodError with the same message.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The cause becomes the original exception's own cause when it has one, and otherwise
            // the original exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Works like rethrow in the outer class: it throws any Throwable unchanged while the
         * compiler sees only an unchecked type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    static {
        // The remaining static values are written either as Integer.reverse or Long.reverse of a
        // literal, or as x >>> n | x << -n. That form is Integer.rotateRight(x, n), with shift
        // counts taken mod 32, and ~n + 1 equals -n. Appending & ~0 leaves a value unchanged.
        string1KeyHigh = Long.reverse(141223517640298856L);
        string1KeyLow = Long.reverse(-2017612633061982208L);
        // Read later as a boolean by the constructor, together with secondFlagBit.
        firstFlagBit = (8388608 >>> 247 | 8388608 << -247) & ~0;
        secondFlagBit = Integer.reverse(0);
        aliasCount = Integer.reverse(Integer.MIN_VALUE);
        aliasSlot = (0 >>> 169 | 0 << ~169 + 1) & ~0;
        string2Index = 4 >>> 129 | 4 << -129;
        string2KeyHigh = Long.reverse(141223517640298856L);
        string2KeyLow = Long.reverse(-2017612633061982208L);
        expectedArgCount = Integer.reverse(1073741824);
        usageArgCount = 8 >>> 35 | 8 << ~35 + 1;
        usageArgSlot = Integer.reverse(0);
        string3Index = 196608 >>> 48 | 196608 << -48;
        string3IndexMask = Integer.reverse(-1);
        string3Key = Long.reverse(-1876389115421683352L);
        string4Index = Integer.reverse(536870912);
        string4IndexMask = -1 >>> 130 | -1 << ~130 + 1;
        string4Key = Long.reverse(-1876389115421683352L);
        targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notRegisteredArgCount = (0 >>> 164 | 0 << ~164 + 1) & ~0;
        unregisterArgCount = Integer.reverse(536870912);
        unregisterPlayerSlot = Integer.reverse(0);
        unregisterUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        unregisterNameSlot = 131072 >>> 48 | 131072 << ~48 + 1;
        unregisterSourceSlot = (98304 >>> 15 | 98304 << ~15 + 1) & ~0;
        lockedNotRegisteredArgCount = Integer.reverse(0);
        deleteFailedArgCount = Integer.reverse(0);
        string5Index = 1280 >>> 8 | 1280 << ~8 + 1;
        string5IndexMask = (-1 >>> 23 | -1 << -23) & ~0;
        string5Key = Long.reverse(-1876389115421683352L);
        string6Index = 6291456 >>> 52 | 6291456 << -52;
        string6IndexMask = -1 >>> 64 | -1 << -64;
        string6Key = Long.reverse(-1876389115421683352L);
        string7Index = (28 >>> 130 | 28 << -130) & ~0;
        string7KeyHigh = Long.reverse(141223517640298856L);
        string7KeyLow = Long.reverse(-2017612633061982208L);
        logArgCount = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        passwordArgCount = 640 >>> 7 | 640 << ~7 + 1;
        passwordPlayerSlot = Integer.reverse(0);
        passwordUuidSlot = 65536 >>> 208 | 65536 << -208;
        passwordNameSlot = Integer.reverse(1073741824);
        passwordValueSlot = Integer.reverse(-1073741824);
        passwordSourceSlot = 16384 >>> 108 | 16384 << -108;
        errorArgCount = 0 >>> 26 | 0 << -26;
        rethrowErrorArgCount = Integer.reverse(0);
        // Builds the float from a raw IEEE 754 bit pattern with Float.intBitsToFloat, so the int
        // expression sets the exact bits of successFirstValue.
        successFirstValue = Float.intBitsToFloat(192937986 >>> 3 | 192937986 << ~3 + 1);
        successSecondValue = Float.intBitsToFloat(Integer.reverse(514));
        string8Index = Integer.MIN_VALUE >>> 252 | Integer.MIN_VALUE << ~252 + 1;
        string8KeyHigh = Long.reverse(141223517640298856L);
        string8KeyLow = Long.reverse(-2017612633061982208L);
        string8ArgCount = Integer.reverse(0);
        string9Index = 36 >>> 130 | 36 << ~130 + 1;
        string9KeyHigh = Long.reverse(141223517640298856L);
        string9KeyLow = Long.reverse(-2017612633061982208L);
        string10Index = (-1610612736 >>> 60 | -1610612736 << -60) & ~0;
        string10KeyHigh = Long.reverse(141223517640298856L);
        string10KeyLow = Long.reverse(-2017612633061982208L);
        string9ArgCount = 0 >>> 93 | 0 << ~93 + 1;
        string11Index = Integer.reverse(-805306368);
        string11KeyHigh = Long.reverse(141223517640298856L);
        string11KeyLow = Long.reverse(-2017612633061982208L);
        string12Index = Integer.reverse(805306368);
        string12KeyHigh = Long.reverse(141223517640298856L);
        string12KeyLow = Long.reverse(-2017612633061982208L);
        string11ArgCount = Integer.reverse(0);
        string13Index = 106496 >>> 13 | 106496 << ~13 + 1;
        string13IndexMask = (-1 >>> 218 | -1 << -218) & ~0;
        string13Key = Long.reverse(-1876389115421683352L);
        string13ArgCount = Integer.reverse(0);
        string14Index = 14336 >>> 74 | 14336 << ~74 + 1;
        string14IndexMask = Integer.reverse(-1);
        string14Key = Long.reverse(-1876389115421683352L);
        string15Index = Integer.reverse(-268435456);
        string15IndexMask = (-1 >>> 142 | -1 << ~142 + 1) & ~0;
        string15Key = Long.reverse(-1876389115421683352L);
        string14ArgCount = Integer.reverse(0);
        string16Index = Integer.reverse(134217728);
        string16KeyHigh = Long.reverse(141223517640298856L);
        string16KeyLow = Long.reverse(-2017612633061982208L);
        string17Index = Integer.reverse(-2013265920);
        string17KeyHigh = Long.reverse(141223517640298856L);
        string17KeyLow = Long.reverse(-2017612633061982208L);
        string16ArgCount = (0 >>> 165 | 0 << -165) & ~0;
        string18Index = Integer.reverse(1207959552);
        string18KeyHigh = Long.reverse(141223517640298856L);
        string18KeyLow = Long.reverse(-2017612633061982208L);
        string18ArgCount = 0 >>> 81 | 0 << ~81 + 1;
        string19Index = Integer.reverse(-939524096);
        string19IndexMask = (-1 >>> 213 | -1 << -213) & ~0;
        string19Key = Long.reverse(-1876389115421683352L);
        string20Index = (5 >>> 94 | 5 << ~94 + 1) & ~0;
        string20KeyHigh = Long.reverse(141223517640298856L);
        string20KeyLow = Long.reverse(-2017612633061982208L);
        string21Index = Integer.reverse(-1476395008);
        string21Key = Long.reverse(-1876389115421683352L);
        string22Index = Integer.reverse(1744830464);
        string22KeyHigh = Long.reverse(141223517640298856L);
        string22KeyLow = Long.reverse(-2017612633061982208L);
        string19ArgCount = 0 >>> 245 | 0 << ~245 + 1;
        string23Index = Integer.reverse(-402653184);
        string23KeyHigh = Long.reverse(141223517640298856L);
        string23KeyLow = Long.reverse(-2017612633061982208L);
        string23ArgCount = Integer.reverse(0);
        string24Index = Integer.reverse(402653184);
        string24Key = Long.reverse(-1876389115421683352L);
        elapsedDigits = (65536 >>> 207 | 65536 << ~207 + 1) & ~0;
        string25Index = Integer.reverse(-1744830464);
        string25Key = Long.reverse(-1876389115421683352L);
        string24ArgCount = Integer.reverse(0);
        // The table sizes are assigned right before the arrays are created. Both arrays must exist
        // before initEncryptedStrings writes into encryptedStrings and before method a reads
        // decryptedStrings.
        decryptedCount = (1744830464 >>> 26 | 1744830464 << ~26 + 1) & ~0;
        encryptedCount = Integer.reverse(1476395008);
        // decryptedStrings must be at least as long as the highest index method a is asked for.
        // Otherwise its null check throws ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, once every other static field is set, and fills the ciphertext table that
        // method a decrypts on demand.
        initEncryptedStrings();
    }
}
