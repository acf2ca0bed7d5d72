/*
 * Handles a player's request to drop their account registration. Non-player senders get a message
 * echoing the arguments, and a player with no arguments gets a usage message. Otherwise the
 * account must be registered and not in an active (logged-in, unfrozen) session, and the first
 * argument must match the password. After that an UNREGISTER event is fired, which can stop the
 * process. Under the account's lock the state is checked again and, if the user manager allows it,
 * the request is logged, a password-update event with a null password is fired, and a command is
 * run for the player. Message texts come from a table of Base64 strings that is decrypted on first
 * use. The decryption is reached through method handles whose linked call sites are cached in an
 * atomic array.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UnregisterCommand extends BaseCommand2 {

    /**
     * Set only in the static initializer. The int fields that execute reads act as decrypt slot
     * numbers and Object-array lengths, and the long fields are XORed in pairs to form decrypt
     * keys.
     */
    private static int pingMillis;
    private static int argCountC;
    private static long argCountG;
    private static int bitCount;
    private static int argIndexE;
    private static int batchCount;
    private static long argCount;
    private static int serverLimit;
    private static int burstMillis;
    private static int rateMillis;
    private static long tockMillis;
    private static int argCountL;
    private static int historyLimit;
    private static int pongMillis;
    private static int colCount;
    private static long blobColumn;
    private static long bufferSizeA;
    private static long argCountI;
    private static int tabCount;
    private static long lineCount;
    private static int keyMaskV;
    private static int saltBytes;
    private static int passwordMinLength;
    private static int argCountM;
    private static int slotCount;
    private static long aliasCount;
    private static long argIndexB;
    /**
     * Base64 ciphertexts, one per slot. loadEncryptedStrings fills this table and a(int, long)
     * reads it.
     */
    private static String[] delayCount;
    private static int beatMillis;
    private static int clockSkew;
    private static long tickMillis;
    private static int cooldownSeconds;
    private static long argIndexI;
    private static int vaultMillis;
    private static int chunkCount;
    private static int passwordMaxLength;
    private static int argIndexH;
    private static int backupRetention;
    private static long syncMillis;
    private static int stepCount;
    private static int historyMillis;
    private static int argsSize = (32 >>> 197 | 32 << ~197 + 1) & ~0;
    private static int argCountS;
    private static int serverMillis;
    private static int backupMillis;
    private static int copyCount;
    private static int sessionTimeout;
    private static int waitMillis;
    private static int keyCount;
    private static int dispatchMillis;
    private static long warnBudget;
    private static int lagMillis;
    /**
     * Per-slot cache of decrypted text, filled lazily by a(int, long). It shares its name with the
     * bootstrap method, but the two are separate members.
     */
    private static String[] bootstrap;

    static {
        // The two string tables are sized from chunkCount and cooldownSeconds, so they must be
        // assigned before the arrays are created. loadEncryptedStrings is called last because it
        // writes into delayCount.
        keyMaskV = 0 >>> 17 << 17;
        argCountM = Integer.reverse(0);
        argIndexI = Long.reverse(3058536445107247540L);
        argCountI = Long.reverse(-8214565720323784704L);
        argIndexE = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances are taken mod 32, so 73 acts as 9 and -73 as 23. -1>>>9 | -1<<23 sets
        // every bit, giving -1, and the mask argIndexE & argCountL stays 1.
        argCountL = -1 >>> 73 | -1 << -73;
        argCountG = Long.reverse(-6597181155975095884L);
        // Traced: 173 mod 32 is 13 and -173 mod 32 is 19. 16384>>>13 is 2, and 16384<<19 overflows
        // to 0, so argCountC is 2 and argCountC & argCountS (-1) is 2.
        argCountC = 16384 >>> 173 | 16384 << -173;
        argCountS = Integer.reverse(-1);
        argIndexB = Long.reverse(-6597181155975095884L);
        argIndexH = (24576 >>> 205 | 24576 << ~205 + 1) & ~0;
        syncMillis = Long.reverse(3058536445107247540L);
        blobColumn = Long.reverse(-8214565720323784704L);
        // 262144 is 2^18. >>>16 gives 4, and the <<16 half overflows to 0, so copyCount is 4, the
        // slot of the usage format string.
        copyCount = 262144 >>> 16 | 262144 << ~16 + 1;
        argCount = Long.reverse(3058536445107247540L);
        warnBudget = Long.reverse(-8214565720323784704L);
        dispatchMillis = (131072 >>> 16 | 131072 << ~16 + 1) & ~0;
        pongMillis = 0 >>> 22 << 22;
        batchCount = Integer.reverse(Integer.MIN_VALUE);
        serverMillis = Integer.reverse(0);
        serverLimit = (16 >>> 36 | 16 << ~36 + 1) & ~0;
        rateMillis = Integer.reverse(0);
        stepCount = Integer.reverse(0);
        passwordMinLength = 0 >>> 17 << 17;
        passwordMaxLength = Integer.reverse(0);
        backupMillis = Integer.reverse(536870912);
        saltBytes = 0 >>> 101 << 101;
        tabCount = Integer.reverse(Integer.MIN_VALUE);
        sessionTimeout = Integer.reverse(1073741824);
        backupRetention = Integer.reverse(-1073741824);
        historyLimit = Integer.reverse(0);
        bitCount = 0 >>> 53 << 53;
        // 197 mod 32 is 5, so 160>>>5 is 5, while 160<<27 is 5·2^32, which wraps to 0. beatMillis
        // is 5, and burstMillis works out to 6.
        beatMillis = 160 >>> 197 | 160 << -197;
        aliasCount = Long.reverse(3058536445107247540L);
        tickMillis = Long.reverse(-8214565720323784704L);
        burstMillis = Integer.reverse(1610612736);
        lineCount = Long.reverse(3058536445107247540L);
        tockMillis = Long.reverse(-8214565720323784704L);
        waitMillis = Integer.reverse(0);
        colCount = Integer.reverse(-1610612736);
        keyCount = Integer.reverse(0);
        slotCount = Integer.reverse(Integer.MIN_VALUE);
        historyMillis = Integer.reverse(1073741824);
        pingMillis = Integer.reverse(-1073741824);
        clockSkew = Integer.reverse(536870912);
        lagMillis = 0 >>> 33 << 33;
        vaultMillis = Integer.reverse(0);
        // Integer.reverse of 0xE0000000 moves bits 31..29 to bits 0..2, giving 7. Both tables
        // therefore hold seven slots, matching delayCount[0..6].
        chunkCount = Integer.reverse(-536870912);
        cooldownSeconds = Integer.reverse(-536870912);
        bootstrap = new String[chunkCount];
        delayCount = new String[cooldownSeconds];
        loadEncryptedStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void loadEncryptedStrings() {
        try {
            bufferSizeA = 3285425288302317140L;
            // The decryption key is this constant XORed with a fixed mask. It is packed into eight
            // bytes below with the most significant byte first.
            long keyBits = bufferSizeA ^ 0x4e697a3f2ba35a36L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            int i;
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));
            for (i = 1; i < 8; ++i) {
                // Shifting left by 8·i and then right by 56 isolates byte i counting from the top.
                // For i = 1 this gives bits 55..48.
                keyBytes[i] = (byte) ((int) (keyBits << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the same as in a(int,
            // long).
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            i = 1;
            // The bound is 1, so only step 0 executes, and it fills slots 0 through 6 of
            // delayCount.
            for (int step = 0; step < i; ++step) {
                switch (step) {
                    case 0:
                        delayCount[0] = StringDecoder7.C("", (byte) 39, 67);
                        delayCount[1] = StringDecoder7.C("", (byte) 39, 67);
                        delayCount[2] = StringDecoder7.E("", (byte) 39, 69);
                        delayCount[3] = StringDecoder7.A("", (byte) 39, 65);
                        delayCount[4] = StringDecoder7.F("", (byte) 39, 70);
                        delayCount[5] = StringDecoder7.E("", (byte) 39, 69);
                        delayCount[6] = StringDecoder7.E("", (byte) 39, 69);
                        continue;
                    case 1:
                        delayCount[0] = StringDecoder7.F("", (byte) 39, 70);
                        delayCount[1] = StringDecoder7.D("", (byte) 39, 68);
                        delayCount[2] = StringDecoder7.D("", (byte) 39, 68);
                        delayCount[3] = StringDecoder7.C("", (byte) 39, 67);
                        delayCount[4] = StringDecoder7.C("", (byte) 39, 67);
                        delayCount[5] = StringDecoder7.D("", (byte) 39, 68);
                        delayCount[6] = StringDecoder7.B("", (byte) 39, 66);
                        continue;
                    case 2:
                        delayCount[0] = StringDecoder7.F("", (byte) 39, 70);
                        continue;
                    case 3:
                        continue;
                    case 4:
                        delayCount[0] = StringDecoder7.D("", (byte) 39, 68);
                        continue;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including checked ones, so a failure here
            // aborts class initialization.
            throw rethrow(thrown);
        }
    }

    @Override
    public void execute(CommandSender2 sender, String label, String[] args) {
        // Only players can unregister. Other senders get the text from slot 0, then slot 1 if
        // arguments were given or slot 2 if not, followed by the arguments joined with the text
        // from slot 3.
        if (!(sender instanceof Player2)) {
            Messenger2.send(sender, MessageKeys.keyMaskJ, new Object[] {
                    decodeStringA(argCountM, argIndexI ^ argCountI)
                            + (args.length > 0
                                    ? decodeStringB(argIndexE & argCountL, argCountG)
                                    : decodeStringC(argCountC & argCountS, argIndexB))
                            + String.join(decodeStringD(argIndexH, syncMillis ^ blobColumn), args) });
            return;
        }
        Player2 player = (Player2) sender;
        if (args.length == 0) {
            // Slot 4 is used as a format pattern with the command label and the player's localized
            // formatKey text. serverMillis is 0, so that lookup gets no extra arguments.
            String str = String.format(decodeStringE(copyCount, argCount ^ warnBudget), new Object[] { label,
                    Messenger2.reverseMinInt(MessageKeys.formatKey, player, new Object[serverMillis]) });
            Messenger2.send(player, MessageKeys.keyMaskJ, new Object[] { str });
            return;
        }
        // Loads a fresh account snapshot. Its lock object is used further down to serialize the
        // final state change.
        AccountData2 accountData = this.getMode.getAccountQuery().forPlayer(player).load();
        // Continues only when registered and either not logged in or frozen. A logged-in, unfrozen
        // account is refused with the same notRegistered message.
        if (!accountData.isRegistered() || (accountData.isLoggedIn() && !accountData.isFrozen())) {
            // stepCount is 0, so the message is sent with an empty argument array. The same holds
            // for the other Object arrays sized by zero-valued fields in this method.
            Messenger2.send(player, MessageKeys.notRegistered, new Object[stepCount]);
            Messenger2.send(player, MessageType.STOP);
            return;
        }
        UserManager userManager = this.getMode.getUserManager();
        // passwordMinLength is 0, so the password is always args[0]. Extra arguments are ignored.
        if (!userManager.checkPassword(accountData, args[passwordMinLength])) {
            Messenger2.send(player, MessageKeys.wrongPassword, new Object[passwordMaxLength]);
            Messenger2.send(player, MessageType.STOP);
            return;
        }
        String name = player.getName();
        UUID uniqueId = player.getUniqueId();
        // Listeners can veto the unregister. A false result ends the command without sending any
        // message to the player.
        if (!this.getMode.callEvent(EventEnum.UNREGISTER, new Object[] {
                player, uniqueId, name, UnregisterSource.BY_PLAYER })) {
            return;
        }
        // The registration state is checked again while holding the lock, because it may have
        // changed since the unsynchronized check above. This includes changes made by event
        // listeners.
        synchronized (accountData.lock) {
            if (!accountData.isRegistered()) {
                Messenger2.send(player, MessageKeys.notRegistered, new Object[historyLimit]);
                Messenger2.send(player, MessageType.STOP);
                return;
            }
            // When allowed, the method returns from inside the try, so the unregisterDenied
            // message further down is only reached when canUnregister is false.
            if (userManager.canUnregister(accountData)) {
                // The log line is built from slot 5, the player name, slot 6 and the player's IP
                // address.
                String str2 = decodeStringF(beatMillis, aliasCount ^ tickMillis) + name
                        + decodeStringG(burstMillis, lineCount ^ tockMillis) + player.getIpAddress();
                Logger2.log(str2, new Object[waitMillis]);
                try {
                    // The password argument is null, and the source is marked as the player's own
                    // action.
                    this.getMode.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[] {
                            player, uniqueId, name, null, UpdatePasswordSource.BY_PLAYER });
                    return;
                } finally {
                    // The finally block runs whether the event call returns or throws. It runs the
                    // player's localized passwordUpdateMessage text as a command, asynchronously.
                    player.runCommandAsync(Messenger2.reverseMinInt(MessageKeys.passwordUpdateMessage, player,
                            new Object[lagMillis]));
                }
            }
            Messenger2.send(player, MessageKeys.unregisterDenied, new Object[bitCount]);
            Messenger2.send(player, MessageType.STOP);
        }
    }

    /**
     * setup() runs after the base constructor, so it sees the fields already initialized by
     * BaseCommand2.
     */
    public UnregisterCommand(PluginContext2 context) {
        super(context);
        setup();
    }

    // Decrypts the string at the given index once and caches it; bootstrap links to it by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x71 and the same mask used in loadEncryptedStrings. The
        // decoders pass pairs such as argIndexI ^ argCountI as this key.
        long keyBits = key ^ 0x71L ^ 0x4e697a3f2ba35a36L;
        // Decrypts only on the first request for a slot, and later calls return the cached string.
        // The check-then-set is not synchronized.
        if (bootstrap[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 75, 66));
            }
            byte[] keyBytes = new byte[8];
            int i;
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));
            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (keyBits << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded first, then decrypted and read as UTF-8. A null or
            // malformed entry makes this throw.
            byte[] encoded = Base64.getDecoder().decode(delayCount[index]);
            bootstrap[index] = new String(cipher.doFinal(encoded), StandardCharsets.UTF_8);
        }
        return bootstrap[index];
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It wraps a handle
     * to the decrypting static method in a MutableCallSite, adapted to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(UnregisterCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 21, 65), UnregisterCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 21, 70) + name + StringDecoder7.C("", (byte) 21, 67) + type.toString(), e);
        }
    }

    /**
     * Type inference makes T an unchecked type at each call site, so checked exceptions pass the
     * compiler. The RuntimeException return type lets callers write throw rethrow(x), although the
     * method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeStringA(int index, long key) {
        // Cell 0 caches this decoder's call site. On first use it is linked through the handle in
        // cell 1 with decodeType, so invokeExact below sees exactly (int, long)String.
        CallSiteLinker linked = UnregisterCommand.CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = UnregisterCommand.CallSiteLinker.keep(0,
                        UnregisterCommand.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                decodeType()),
                        null);
            } catch (LinkageError error) {
                // A linking failure is stored in the cell, so every later call rethrows the same
                // LinkageError instead of retrying.
                linked = UnregisterCommand.CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target's type exactly. The cast to String
            // and the int and long arguments keep it in line with decodeType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw UnregisterCommand.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that all seven decoder cells share, so the reflective
        // lookup happens at most once unless the lookup itself fails and is cached as an error.
        UnregisterCommand.CallSiteLinker linked = UnregisterCommand.CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = UnregisterCommand.CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(UnregisterCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Checked reflective exceptions are turned into the matching LinkageError, so they
                // can be cached and thrown from get() without declaration.
                linked = UnregisterCommand.CallSiteLinker.keep(1, null, UnregisterCommand.CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = UnregisterCommand.CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Must match bootstrap's parameters (Lookup, String, MethodType) and its Object return, or
        // findStatic fails.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[] { Integer.TYPE, Long.TYPE };
        // Must match a(int, long), which returns String. link compares the linked target's type
        // against this value.
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeStringB(int index, long key) {
        // Same scheme as decodeStringA, but using cell 2. execute calls it with slot 1, which is
        // argIndexE & argCountL.
        UnregisterCommand.CallSiteLinker linked = UnregisterCommand.CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = UnregisterCommand.CallSiteLinker.keep(2,
                        UnregisterCommand.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = UnregisterCommand.CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw UnregisterCommand.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeStringC(int index, long key) {
        // Cell 3. It is called with slot 2, argCountC & argCountS, when the non-player branch has
        // no arguments.
        UnregisterCommand.CallSiteLinker linked = UnregisterCommand.CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = UnregisterCommand.CallSiteLinker.keep(3,
                        UnregisterCommand.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = UnregisterCommand.CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw UnregisterCommand.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeStringD(int index, long key) {
        // Cell 4. It is called with slot 3 (argIndexH), and the result is the separator for
        // String.join.
        UnregisterCommand.CallSiteLinker linked = UnregisterCommand.CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = UnregisterCommand.CallSiteLinker.keep(4,
                        UnregisterCommand.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = UnregisterCommand.CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw UnregisterCommand.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeStringE(int index, long key) {
        // Cell 5. It is called with slot 4 (copyCount), and the result is used as a String.format
        // pattern.
        UnregisterCommand.CallSiteLinker linked = UnregisterCommand.CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = UnregisterCommand.CallSiteLinker.keep(5,
                        UnregisterCommand.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = UnregisterCommand.CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw UnregisterCommand.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeStringF(int index, long key) {
        // Cell 6. It is called with slot 5 (beatMillis) for the start of the unregister log line.
        UnregisterCommand.CallSiteLinker linked = UnregisterCommand.CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = UnregisterCommand.CallSiteLinker.keep(6,
                        UnregisterCommand.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = UnregisterCommand.CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw UnregisterCommand.CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeStringG(int index, long key) {
        // Cell 7, the last of the eight cells. It is called with slot 6 (burstMillis) for the text
        // between the name and the IP address.
        UnregisterCommand.CallSiteLinker linked = UnregisterCommand.CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = UnregisterCommand.CallSiteLinker.keep(7,
                        UnregisterCommand.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                decodeType()),
                        null);
            } catch (LinkageError error) {
                linked = UnregisterCommand.CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw UnregisterCommand.CallSiteLinker.pass(thrown);
        }
    }

    // Holds a linked call site or handle per cell, or the error raised while linking it
    private static final class CallSiteLinker {
        /**
         * There are eight cells: 0 and 2 to 7 for the decoders, and 1 for the bootstrap handle. An
         * entry is null until its first link attempt.
         */
        static final AtomicReferenceArray<UnregisterCommand.CallSiteLinker> cells = new AtomicReferenceArray<>(
                8);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of value and error is expected to be meaningful. get() checks error first.
         */
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static UnregisterCommand.CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result if threads race. Reading the cell back
            // means every racer uses that same winner.
            UnregisterCommand.CallSiteLinker.cells.compareAndSet(cell, null,
                    new UnregisterCommand.CallSiteLinker(value, error));
            return UnregisterCommand.CallSiteLinker.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle handle, Object... arguments) {
            try {
                Object made = handle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors such as LinkageError pass through unchanged, while other throwables are
                // wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // Accepts only a handle whose first parameter is a Lookup. It invokes that handle,
                // then passes the result through an identity handle of the class given as
                // arguments[2], which checks the result against that class.
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                    return identity.invoke(handle.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // If the reflective failure already wraps a LinkageError, that error is reused
            // directly.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default. The three exception types below are
                // disjoint, so at most one of them replaces it.
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * Works like rethrow. It lets the decoders propagate whatever the call site threw without
         * wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
