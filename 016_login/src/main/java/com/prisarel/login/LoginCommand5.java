/*
 * Handles a command that takes one account name, deletes the matching registered account, and
 * reports the result to the sender and to the login log. Every piece of text it shows is kept as
 * Base64 ciphertext in a static table. Method a decrypts an entry on first use and caches it. Each
 * place that needs text calls its own decryptSiteN wrapper, which links a MutableCallSite through
 * bootstrap once, stores the outcome in a CallSiteLinkage cell, and invokes the target with an id
 * and key. Class loading must first run the field initializers and then initStrings, so the tables
 * exist and are filled before any text is decrypted.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand5 extends AbstractCommand {

    /**
     * Each constant below is computed at class load with Integer.reverse, Long.reverse or a pair
     * of opposite shifts. For an int, (x >>> n | x << -n) rotates x right by n, and Java keeps
     * only the low five bits of the count, so a count of 37 acts as 5. For a long, the low six
     * bits are kept. The id fields pick a slot in the string tables. The key fields, often XORed
     * with a matching mask at the call site, feed the decryption key.
     */
    private static int labelId = (0 >>> 16 | 0 << -16);
    private static int labelIdMask = ((-1 >>> 88 | -1 << -88) & ~0);
    private static long labelKey = Long.reverse(-173452839344675350L);
    private static int infoId = ((32 >>> 37 | 32 << (~37+1)) & ~0);
    private static long infoKey = Long.reverse(2564735734096586218L);
    private static long infoKeyMask = Long.reverse(-2449958197289549824L);
    /**
     * Both flags are turned into booleans in the constructor by testing them against zero, so any
     * nonzero value means true.
     */
    private static int firstFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int secondFlag = ((2 >>> 1 | 2 << -1) & ~0);
    private static int zeroCount = ((0 >>> 119 | 0 << (~119+1)) & ~0);
    /**
     * Compared with args.length in doExecute; any other argument count gets the usage reply and
     * nothing is deleted.
     */
    private static int expectedArgs = Integer.reverse(1073741824);
    private static int usageArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int usageArgIndex = Integer.reverse(0);
    private static int usagePrefixId = Integer.reverse(1073741824);
    private static int usagePrefixMask = Integer.reverse(-1);
    private static long usagePrefixKey = Long.reverse(-173452839344675350L);
    private static int usageSuffixId = Integer.reverse(-1073741824);
    private static long usageSuffixKey = Long.reverse(-173452839344675350L);
    private static int nameArgIndex = ((524288 >>> 51 | 524288 << (~51+1)) & ~0);
    private static int notFoundArgCount = Integer.reverse(0);
    private static int notRegisteredArgCount = (0 >>> 74 | 0 << -74);
    private static int deleteFailedArgCount = Integer.reverse(0);
    /**
     * Float.intBitsToFloat reads the int's bits as an IEEE 754 float rather than converting the
     * number, so the volume and pitch depend on the exact bit pattern.
     */
    private static float soundVolume = Float.intBitsToFloat(((1047 >>> 204 | 1047 << (~204 + 1)) & ~0));
    private static float soundPitch = Float.intBitsToFloat(Integer.reverse(514));
    private static int accountLinePrefixId = Integer.reverse(536870912);
    private static long accountLinePrefixKey = Long.reverse(2564735734096586218L);
    private static long accountLinePrefixKeyMask = Long.reverse(-2449958197289549824L);
    private static int accountLineSuffixId = (-2147483646 >>> 31 | -2147483646 << (~31+1));
    private static long accountLineSuffixKey = Long.reverse(-173452839344675350L);
    private static int secondLineId = Integer.reverse(1610612736);
    private static long secondLineKey = Long.reverse(2564735734096586218L);
    private static long secondLineKeyMask = Long.reverse(-2449958197289549824L);
    private static int timeLinePrefixId = ((229376 >>> 15 | 229376 << -15) & ~0);
    private static long timeLinePrefixKey = Long.reverse(2564735734096586218L);
    private static long timeLinePrefixKeyMask = Long.reverse(-2449958197289549824L);
    private static int elapsedPrecision = Integer.reverse(1073741824);
    private static int timeLineSuffixId = (Integer.MIN_VALUE >>> 220 | Integer.MIN_VALUE << (~220+1));
    private static long timeLineSuffixKey = Long.reverse(2564735734096586218L);
    private static long timeLineSuffixKeyMask = Long.reverse(-2449958197289549824L);
    private static int logPrefixId = Integer.reverse(-1879048192);
    private static int logPrefixMask = Integer.reverse(-1);
    private static long logPrefixKey = Long.reverse(-173452839344675350L);
    private static int logMiddleId = Integer.reverse(1342177280);
    private static long logMiddleKey = Long.reverse(2564735734096586218L);
    private static long logMiddleKeyMask = Long.reverse(-2449958197289549824L);
    private static int logSuffixId = Integer.reverse(-805306368);
    private static long logSuffixKey = Long.reverse(2564735734096586218L);
    private static long logSuffixKeyMask = Long.reverse(-2449958197289549824L);
    /**
     * These counts size the two string tables; the ids passed to a must stay below them or the
     * array access throws.
     */
    private static int decryptedCount = (48 >>> 130 | 48 << (~130+1));
    private static int encryptedCount = (196608 >>> 46 | 196608 << -46);
    /**
     * A null slot means that entry has not been decrypted yet; a fills it on first use.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];
    /**
     * Assigned inside initStrings and used there to derive the key for the table setup.
     */
    private static long initKey;

    static {
        // Runs after every field initializer above, because static initialization follows textual
        // order, so both arrays already exist when initStrings writes into them.
        initStrings();
    }

    @Override
    public void doExecute(CommandSender2 sender, String[] args) {
        // The usage reply is built from a decrypted prefix, this command's name and a decrypted
        // suffix, placed at the single placeholder slot.
        if (args.length != expectedArgs) {
            Object[] placeholders = new Object[usageArgCount];
            placeholders[usageArgIndex] = decryptSite0(usagePrefixId & usagePrefixMask, usagePrefixKey) + this.getName() + decryptSite1(usageSuffixId, usageSuffixKey);
            MessageSender.send(sender, MessageKey.USAGE, placeholders);
            return;
        }
        // Created before the lookup and delete; its elapsed value in milliseconds is put into the
        // third success line.
        TextBuilder stringBuilder = new TextBuilder();
        String name = args[nameArgIndex];
        AccountRepository2 accounts = this.plugin.auth();
        // A null result means no account with that name exists; the sender gets the not-found
        // message and a bass note.
        Account account = accounts.find(name);
        if (account == null) {
            MessageSender.send(sender, MessageKey.NOT_FOUND, new Object[notFoundArgCount]);
            MessageSender.playSound(sender, BukkitSounds.NOTE_BASS);
            return;
        }
        // Holding the account's lock across the registered check and the delete keeps both steps
        // atomic against other code that locks the same object, so the account cannot change state
        // in between.
        synchronized (account.lock) {
            if (!account.isRegistered()) {
                MessageSender.send(sender, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]);
                MessageSender.playSound(sender, BukkitSounds.NOTE_BASS);
                return;
            }
            // A false result from delete is reported with the same NOT_FOUND key and bass note as
            // a failed lookup.
            boolean cancelled = !accounts.delete(account);
            if (cancelled) {
                MessageSender.send(sender, MessageKey.NOT_FOUND, new Object[deleteFailedArgCount]);
                MessageSender.playSound(sender, BukkitSounds.NOTE_BASS);
                return;
            }
            // The success path plays the level-up sound with the volume and pitch decoded from the
            // float constants above.
            MessageSender.playSound(sender, BukkitSounds.LEVEL_UP, soundVolume, soundPitch);
            // The name is read from the account object rather than taken from args, so the
            // messages and log use the stored spelling.
            String accountName = account.getName();
            // Three lines go to the sender: the account line, a fixed line, and the timing line.
            sender.sendMessage(decryptSite2(accountLinePrefixId, accountLinePrefixKey ^ accountLinePrefixKeyMask) + accountName + decryptSite3(accountLineSuffixId, accountLineSuffixKey));
            sender.sendMessage(decryptSite4(secondLineId, secondLineKey ^ secondLineKeyMask));
            sender.sendMessage(decryptSite5(timeLinePrefixId, timeLinePrefixKey ^ timeLinePrefixKeyMask) + stringBuilder.elapsed(TimeUnit.MILLISECONDS, elapsedPrecision) + decryptSite6(timeLineSuffixId, timeLineSuffixKey ^ timeLineSuffixKeyMask));
            // The log entry records both the deleted account's name and the sender's name, joined
            // by three decrypted fragments.
            LoginLogger.logMessage(decryptSite7(logPrefixId & logPrefixMask, logPrefixKey) + accountName + decryptSite8(logMiddleId, logMiddleKey ^ logMiddleKeyMask) + sender.getName() + decryptSite9(logSuffixId, logSuffixKey ^ logSuffixKeyMask));
        }

    }

    // Decrypts and caches the string at the given index; the bootstrap method looks this up by the name "a".
    private static String a(int id, long encryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x7B and a fixed constant; several call sites already XOR
        // their own key with a mask before passing it in.
        long key = encryptKey ^ 0x7BL ^ 0xd14e78eb140020aL;
        // Cache lookup: once a slot is filled, later calls return it without touching the cipher.
        String decrypted = decryptedStrings[id];
        if (decrypted == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // New Cipher and SecretKeyFactory instances are made on each cache miss, so no
                // cipher state is shared between threads. Any lookup failure becomes a
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 8, 67));
            }

            // The long is split big-endian into eight bytes: byte j is bits 63-8j down to 56-8j.
            // For example, 0x0102030405060708 gives 01, 02, and so on through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j=1;j<8;j++) keyBytes[j] = (byte) ((key << j*8) >>> 56);
            // The IV is eight zero bytes, so the same key and ciphertext always give the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, and read as UTF-8.
            decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
            // Two threads that miss at the same time each decrypt the same entry and store equal
            // strings.
            decryptedStrings[id] = decrypted;
        }
        return decrypted;
    }

    /**
     * Fills encryptedStrings and derives initKey; it is called once, from the static block.
     */
    private static void initStrings() {
        try {
            initKey = 6316238708381313476L;
            // The key is derived the same way as in a, but without the extra 0x7B term, and split
            // into bytes the same way.
            long key = initKey ^ 0xd14e78eb140020aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j=1;j<8;j++) keyBytes[j] = (byte) ((key << j*8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop makes one pass with i equal to 0.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 1 :
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 120, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 120, 69);
                        break;
                    case 2 :
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 120, 69);
                        break;
                    case 0 :
                        // Slots 0 through 11 receive their ciphertext from the StringDecoder7
                        // helpers; the id constants above index these slots.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 120, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 120, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 120, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 120, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 120, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 120, 65);
                        break;
                    case 4 :
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 120, 68);
                        break;
                    default :
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged through rethrow, so class
            // initialization fails with the original throwable.
            throw rethrow(throwable);
        }
    }

    // Links each call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String callerSignature, MethodType requestedType) {
        try {
            // The target's descriptor comes from StringDecoder7 and is resolved with this class's
            // loader. asType then adapts the found handle to the type the call site asked for.
            MethodHandle handle = lookup.findStatic(LoginCommand5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 111, 69), LoginCommand5.class.getClassLoader()));
            // A MutableCallSite lets the target be swapped later; here it is created once per
            // wrapper and cached in its cell.
            return new MutableCallSite(handle.asType(requestedType));
        } catch (Exception e) {
            // The failure message includes the caller's name and requested type, and keeps the
            // original exception as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69) + callerSignature + StringDecoder7.F("", (byte) 111, 70) + requestedType.toString(), e);
        }
    }

    /**
     * The label and info strings are decrypted while the command is constructed, so the string
     * tables must already be filled; the two flags become booleans and the array is sized by
     * zeroCount.
     */
    public LoginCommand5(AccountRegistry main) {
        super(main,
            decryptSite10(labelId & labelIdMask, labelKey),
            decryptSite11(infoId, infoKey ^ infoKeyMask),
            firstFlag != 0,
            secondFlag != 0,
            new String[zeroCount]
        );
    }

    /**
     * The unchecked cast to T is erased at runtime, so a checked throwable passes through without
     * being declared or wrapped. The RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 caches this wrapper's call site. Cell 1 holds the bootstrap handle, and decryptSite1
     * to decryptSite11 use cells 2 to 12. A linkage error is cached too, so every later call
     * rethrows it instead of linking again.
     */
    private static String decryptSite0(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs exactly the (int, long) -> String type. The String cast and
            // primitive arguments match decryptType, and site has already checked that the target
            // has that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            // Errors from decryption, including checked cipher exceptions from a, reach the caller
            // unwrapped.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Finds bootstrap once and caches it in cell 1; every decryptSite wrapper shares this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted by failure into the matching
                // LinkageError, so every cell stores only a LinkageError as its failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters: lookup, name and requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The type every decryption call site must have, matching a's parameters (int id, long key)
     * and String result.
     */
    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same linking and invoke steps as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 3; used for the account line prefix.
     */
    private static String decryptSite2(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 4; used for the account line suffix.
     */
    private static String decryptSite3(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 5; used for the fixed second line.
     */
    private static String decryptSite4(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 6; used for the timing line prefix.
     */
    private static String decryptSite5(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 7; used for the timing line suffix.
     */
    private static String decryptSite6(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 8; used for the log prefix.
     */
    private static String decryptSite7(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 9; used for the middle log fragment.
     */
    private static String decryptSite8(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 10; used for the log suffix.
     */
    private static String decryptSite9(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 11; called from the constructor for the label.
     */
    private static String decryptSite10(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cell 12; called from the constructor for the info text.
     */
    private static String decryptSite11(int id, long encryptKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, encryptKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * An immutable result of one link attempt, holding either a value or a LinkageError, stored in
     * a shared array of cells.
     */
    private static final class CallSiteLinkage {
        /**
         * Thirteen cells: one per decryptSite wrapper plus one for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first result into an empty cell. The winner is read back, so
         * racing threads all use the same call site or the same error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a stored error on every call, so a site that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments are the lookup, the name and the requested MethodType, passed to the bootstrap
         * in that order.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite is rejected.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly; otherwise a
                // WrongMethodTypeException is thrown and then wrapped.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Links a constant value instead of a call site; the bootstrap must take at least two
         * parameters, and its first must be a Lookup.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // arguments[2] is taken as the result class. Passing the bootstrap result through
                // identity of that class checks and converts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Starts with IncompatibleClassChangeError. The instanceof checks that follow replace
            // it with a more specific error when the exception type matches.
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * The same erased-cast rethrow as the outer rethrow, used by the wrappers to pass
         * invocation failures through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
