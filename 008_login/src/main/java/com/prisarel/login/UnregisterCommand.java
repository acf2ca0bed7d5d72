/*
 * Handles the unregister command. A sender that is not a Messenger2 gets back one composed text
 * message. A player must give a password, which is checked against the account before an
 * unregister event fires. Then, under the account's lock, the command writes a log line, fires a
 * password-update event with a null fourth value and connects asynchronously with a failure
 * message. Each literal text in onCommand comes from a helper that links a MutableCallSite once
 * through bootstrap method c and invokes it with an index and a seed. The index selects one of
 * seven slots that the static initializer fills. Linked sites and link failures are kept once per
 * slot in CallSiteLinker.cells.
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

public class UnregisterCommand extends BaseCommand {
    /**
     * Seven slots filled by loadEncryptedStrings during class initialization, and read by a() as
     * Base64 input for decryption.
     */
    private static String[] encryptedStrings;
    /**
     * Cache of decrypted texts, indexed like encryptedStrings. A slot stays null until a() first
     * fills it for that index.
     */
    private static String[] decryptedStrings;
    /**
     * Length of decryptedStrings. It must match encryptedCount, because a() uses the same index in
     * both arrays.
     */
    private static final int cacheSize;
    private static final int encryptedCount;

    /**
     * Cell 0 caches the call site for this helper. The first call links it and later calls reuse
     * it. If linking failed once, every later call rethrows that same LinkageError instead of
     * trying again.
     */
    private static String linkDecryptA(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // linkSite calls bootstrap c with a fresh lookup, a one-character name and the
                // (int, long) to String type. It then checks that the returned site's target has
                // exactly that type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.linkSite(linkHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                // The error is stored instead of a site, so this failure becomes permanent for
                // cell 0.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        // invokeExact needs the static types at this call to match the target type exactly: int
        // and long in, String out. The cast to String supplies the return type. Changing a
        // parameter type here would throw WrongMethodTypeException.
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, including checked ones. The throw
            // keyword only tells the compiler that this path ends.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle for static method c of type (Lookup, String, MethodType)
     * to Object. Every link helper shares it, so the reflective lookup happens at most once.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup()
                        .findStatic(UnregisterCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A checked lookup failure is turned into the matching LinkageError so that it can
                // be cached and rethrown by get().
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed, which makes each link helper fail
        // in its catch block.
        return (MethodHandle) linked.get();
    }

    /**
     * This type must match c's declared signature exactly, or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shared call type of every link helper. linkSite compares each site's target against it.
     */
    private static MethodType stringCallType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkDecryptA, using cell 2 and its own name character. Each helper owns one
     * distinct cell from 0 and 2 to 7.
     */
    private static String linkDecryptB(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.linkSite(linkHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkDecryptC(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.linkSite(linkHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkDecryptD(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.linkSite(linkHandle(), MethodHandles.lookup(), "\u3e89", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkDecryptE(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.linkSite(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern using cell 6. Cells 5, 6 and 7 serve decodeStringF, decodeStringG and
     * linkDecryptE.
     */
    private static String decodeStringF(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.linkSite(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeStringG(int key, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.linkSite(linkHandle(), MethodHandles.lookup(), "\u3e92", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds one link result per cell: either a value or the LinkageError raised while producing
     * it.
     */
    private static final class CallSiteLinker {
        /**
         * Eight cells. Cell 1 is the bootstrap handle and cells 0 and 2 to 7 are the seven call
         * sites. A null entry means the cell has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, so when threads race, the first result
         * wins. Each thread returns whatever the cell finally holds, not necessarily the object it
         * built itself.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Failure wins over value. A holder with an error never returns its value, which is null
         * in that case.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. Example: a call from linkDecryptA passes
         * (lookup, name, (int,long)String), so the site's target must have exactly that type.
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns anything other than a CallSite is rejected here rather
                // than failing later at invocation.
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
         * Checks that the bootstrap takes at least two parameters and starts with Lookup. It then
         * passes the result through identity for the class in arguments[2], so a value of the
         * wrong type fails with a cast error. Errors pass through, and other throwables become
         * BootstrapMethodError.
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
         * Maps a reflective exception to a LinkageError. An existing LinkageError cause is
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else maps to
         * IncompatibleClassChangeError.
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
            // Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception. If it has a non-linkage cause, that cause is attached
            // instead.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, checked or not, leaves unchanged
         * without being declared. It never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Class initialization, including loadEncryptedStrings, has already run before any instance
     * exists.
     */
    public UnregisterCommand(LoginPlugin2 plugin) {
        super(plugin);
        initialize();
    }

    /**
     * Fills encryptedStrings during static initialization. Any failure is rethrown unchecked,
     * which makes class initialization fail.
     */
    private static void loadEncryptedStrings() {
        try {
            long keySeed = -3468762979453764358L;
            // The key bytes come from this value. a() applies the same XOR constant to its own
            // seed.
            long l = keySeed ^ 0x1cbf195e40643035L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (68 + 1), (byte) (56 + 27), (byte) (33 + 14), (byte) (23 + 44), (byte) (20 + 46), (byte) (23 + 44), (byte) (8 + 39), (byte) (55 + 25), (byte) (43 + 32), 67, (byte) (53 + 30), (byte) (32 + 21), (byte) (66 + 14), (byte) (76 + 21), 100, (byte) (91 + 9), (byte) (101 + 4), (byte) (72 + 38), (byte) (89 + 14)}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (64 + 4), 69, 83}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            // Splits l into eight bytes, most significant first. Byte i is the top byte after
            // shifting left by 8 times i. Example: 0x0102030405060708 gives bytes 1 to 8 in order.
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of the array
            // as the key.
            instance.init(2, instance1.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // sum is 1, so the loop body runs with i equal to 0.
            int sum = 1;
            for (int i = 0; i < sum; ++i) {
                switch (i) {
                    case 0: {
                        // Case 0 writes all seven slots, 0 through 6, matching encryptedCount.
                        encryptedStrings[0] = StringDecoder7.D("\u0460\u0444\u0489\u048f\u046b\u0463\u0486\u047a\u046b\u044c\u0496\u046a\u0451\u044f\u0476\u0491\u0475\u0498\u0499\u0488\u04a0\u0496\u045c\u046a\u047f\u0475\u046f\u045e\u04a4\u047d\u045f\u0486", (byte) 31, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u0521\u0554\u0545\u0532\u0543\u0553\u0557\u0516\u0531\u052f\u0548\u0523", (byte) 31, 69);
                        encryptedStrings[2] = StringDecoder7.E("\u054b\u0514\u051f\u0555\u0515\u0519\u0529\u0557\u0558\u0554\u0558\u0523", (byte) 31, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u0103\u0136\u0127\u0114\u0125\u0135\u0139\u00f8\u0113\u0111\u012a\u0105", (byte) 31, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u00f1\u012f\u0118\u00f7\u0127\u012f\u0119\u0111\u010b\u0139\u0130\u0138\u0119\u0124\u0137\u011e\u0139\u0119\u0135\u0138\u0108\u0139\u0110\u0111", (byte) 31, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u043d\u044c\u0457\u0445\u0487\u0485\u047b\u0490\u044d\u0461\u0465\u045a", (byte) 31, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0454\u0477\u043f\u044a\u048a\u044d\u045d\u0468\u0469\u047f\u046e\u0489\u0483\u0466\u0455\u0455\u0472\u049b\u045d\u0494\u045d\u045d\u0482\u047d\u0455\u0491\u0461\u0470\u04a7\u0470\u0467\u0475\u0479\u0496\u04a8\u04a2\u048c\u047d\u04ad\u04a1\u04a2\u0492\u049f\u04b2\u0497\u04a5\u048c\u0493\u0492\u04ad\u0475\u0470\u0489\u047f\u04bf\u047f\u04b4\u04be\u04b3\u049d\u04c6\u0492\u0483\u049b", (byte) 31, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("\u0460\u0444\u0489\u048f\u046b\u0463\u0486\u047a\u046b\u044c\u0496\u046a\u0451\u044f\u0476\u0491\u0475\u0498\u0499\u0488\u04a0\u049d\u0490\u046b\u047f\u047b\u045e\u0490\u0481\u04a5\u04a9\u0461", (byte) 31, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u00f0\u0110\u0105\u0103\u0119\u0105\u0113\u011d\u0135\u011c\u0120\u0105", (byte) 31, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u00f1\u0121\u0114\u0104\u0109\u0128\u0118\u0137\u013a\u0110\u0120\u0105", (byte) 31, 65);
                        encryptedStrings[3] = StringDecoder7.D("\u0441\u045a\u045f\u045b\u0487\u0468\u0462\u048b\u0483\u044c\u0475\u045a", (byte) 31, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u050f\u054d\u0536\u0515\u0545\u054d\u0537\u052f\u0529\u0557\u054c\u0528\u055f\u0529\u0521\u051c\u0544\u0565\u0545\u0565\u0541\u0557\u052e\u052f", (byte) 31, 69);
                        encryptedStrings[5] = StringDecoder7.C("\u046c\u0478\u046a\u0481\u0488\u046d\u0484\u0489\u0469\u048b\u0487\u045a", (byte) 31, 67);
                        encryptedStrings[6] = StringDecoder7.A("\u00ff\u0122\u00ea\u00f5\u0135\u00f8\u0108\u0113\u0114\u012a\u0119\u0134\u012e\u0111\u0100\u0100\u011d\u0146\u0108\u013f\u0108\u0108\u012d\u0128\u0100\u013c\u010c\u011b\u0152\u011b\u0112\u0120\u0124\u0141\u0153\u014d\u0137\u0128\u0158\u014c\u014d\u013d\u014a\u015d\u0142\u0150\u0137\u013e\u013d\u0158\u0120\u011b\u0134\u0129\u0137\u0142\u0148\u0158\u0127\u0146\u0145\u014f\u0155\u012e", (byte) 31, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("\u050a\u0528\u051f\u0556\u0553\u054c\u0553\u053a\u0535\u054b\u052e\u0523", (byte) 31, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("\u0132\u00e9\u0116\u0121\u012b\u011a\u010b\u0106\u0113\u00f1\u012b\u0109\u00f4\u012d\u010e\u011c\u010f\u013d\u0148\u0122\u0113\u0139\u0110\u0111", (byte) 31, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable $) {
            // rethrowUnchecked never returns. The throw keyword only lets this catch block end for
            // the compiler.
            throw rethrowUnchecked($);
        }
    }

    @Override
    public void onCommand(final CommandSender2 sender, final String label, final String[] args) {
        // Only a Messenger2 sender can unregister. Any other sender gets one message built from
        // fixed texts and its own arguments, and nothing else happens.
        if (!(sender instanceof Messenger2)) {
            final EventTypes messageType = EventTypes.secondDefault;
            final Object[] messageArgs = new Object[1];
            String message = linkDecryptA(0, Long.reverse(6863351637174270963L) ^ Long.reverse(3170534137668829184L));
            // The middle piece depends on whether any arguments were given. Example: args
            // ["x","y"] produce piece A, then piece B, then "x" and "y" joined by piece D. Empty
            // args produce piece A, then piece C, then an empty join.
            if (args.length > 0) {
                message += linkDecryptB(1, Long.reverse(6863351637174270963L) ^ Long.reverse(3170534137668829184L));
            }
            else {
                message += linkDecryptC(2, Long.reverse(8304503517932829683L));
            }
            message += String.join(linkDecryptD(3, Long.reverse(6863351637174270963L) ^ Long.reverse(3170534137668829184L)), args);
            messageArgs[0] = message;
            Messages.send(sender, messageType, messageArgs);
            return;
        }
        final Messenger2 player = (Messenger2)sender;
        // Without a password argument, the player gets a usage line. It is formatted from a fixed
        // pattern with the command label and the player's localized usage text.
        if (args.length == 0) {
            final String usageFormat = linkDecryptE(4, Long.reverse(6863351637174270963L) ^ Long.reverse(3170534137668829184L));
            final Object[] formatArgs = new Object[2];
            formatArgs[0] = label;
            formatArgs[1] = Messages.format(EventTypes.usage, player, new Object[0]);
            final String format = String.format(usageFormat, formatArgs);
            final EventTypes messageType = EventTypes.secondDefault;
            final Object[] messageArgs = new Object[1];
            messageArgs[0] = format;
            Messages.send(player, messageType, messageArgs);
            return;
        }
        // Account state comes through the scheduler for this player. Both checks below and the
        // later lock use this same object.
        final Account premium = this.plugin.getScheduler2().getAccount(player).getEventSink();
        // Rejects the player when isOnlineMode is false, or when hasNoUuid is true and isOffline
        // is false. The player then gets notPlayer and an info message.
        if (!premium.isOnlineMode() || (premium.hasNoUuid() && !premium.isOffline())) {
            Messages.send(player, EventTypes.notPlayer, new Object[0]);
            Messages.send(player, MessageLevel.info);
            return;
        }
        final PasswordStorage settings = this.plugin.getSettings();
        // Only args[0] is checked as the password. Any further arguments are ignored.
        if (!settings.checkPassword(premium, args[0])) {
            Messages.send(player, EventTypes.unknownPlayer, new Object[0]);
            Messages.send(player, MessageLevel.info);
            return;
        }
        final String name = player.getName();
        final UUID uniqueId = player.getUniqueId();
        // A false result from the unregister event stops the command without sending any message
        // to the player.
        if (!this.plugin.fireEvent(EventEnum.UNREGISTER, new Object[] { player, uniqueId, name, UnregisterSource.BY_PLAYER })) {
            return;
        }
        // State may have changed since the first check, which ran without the lock. The checks
        // below are repeated while premium.lock is held, so other code that locks on the same
        // object cannot interleave.
        synchronized (premium.lock) {
            if (!premium.isOnlineMode()) {
                Messages.send(player, EventTypes.notPlayer, new Object[0]);
                Messages.send(player, MessageLevel.info);
                return;
            }
            // If settings.exists returns false, the player gets alreadyRegistered and nothing is
            // logged or fired.
            if (!settings.exists(premium)) {
                Messages.send(player, EventTypes.alreadyRegistered, new Object[0]);
                Messages.send(player, MessageLevel.info);
                return;
            }
            // Log line made of two fixed texts around the player's name and IP address.
            ErrorLogger.log(decodeStringF(5, Long.reverse(6863351637174270963L) ^ Long.reverse(3170534137668829184L)) + name + decodeStringG(6, Long.reverse(8304503517932829683L)) + player.getIpAddress());
            // The result of this event is not checked. The finally block makes connectAsync run
            // even if the event throws.
            try {
                this.plugin.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[] { player, uniqueId, name, null, UpdatePasswordSource.BY_PLAYER });
            }
            finally {
                player.connectAsync(Messages.format(EventTypes.failed, player, new Object[0]));
            }
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(final int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes 0x34 and the constant from loadEncryptedStrings into the caller's seed. The result
        // is split into key bytes below.
        seed = (seed ^ 0x34L ^ 0x1cbf195e40643035L);
        // The cache is keyed only on id. A later call with the same id returns the first text
        // whatever seed it passes. id must be 0 to 6, or the array access throws.
        if (decryptedStrings[id] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] { (byte)(44 + 24), (byte)(68 + 1), (byte)(61 + 22), (byte)(29 + 18), 67, (byte)(3 + 63), (byte)(56 + 11), (byte)(46 + 1), (byte)(7 + 73), (byte)(65 + 10), (byte)(24 + 43), (byte)(73 + 10), (byte)(24 + 29), (byte)(50 + 30), (byte)(47 + 50), (byte)(46 + 54), (byte)(20 + 80), 105, (byte)(7 + 103), (byte)(43 + 60) }, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte)(42 + 27), 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07d4\u07f6\u07ce\u07e1\u07ef\u07ea\u07f1\u07e8\u07f2\u07f2\u07fa\u07da", (byte)34, 68));
            }
            // Same big-endian byte split as in loadEncryptedStrings.
            final byte[] array = new byte[8];
            array[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(seed << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8. A wrong key
            // usually surfaces here as BadPaddingException, which the declared throws clause
            // propagates.
            decryptedStrings[id] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Links the invokedynamic call sites to the string decryptor
    private static Object c(final MethodHandles.Lookup lookup, final String methodName, final MethodType type) {
        // Finds a static method of this class by name and descriptor. asType adapts it to the
        // requested type, and it is wrapped in a MutableCallSite whose target linkSite then
        // compares with that type.
        try {
            return new MutableCallSite(lookup.findStatic(UnregisterCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0470\u0492\u0494\u0474\u0498\u04b7\u04af\u04c5\u04b1\u0480\u04be\u04b4\u04c2\u04bc\u0485\u04aa\u04cc\u04cb\u04c3\u04c9\u04c3\u0498", (byte)49, 68), UnregisterCommand.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type. That exception then reaches linkSite as a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0801\u0823\u07fb\u080e\u081c\u0817\u081e\u0815\u081f\u081f\u0827\u0807\u049f", (byte)49, 67) + methodName + StringDecoder7.F("\u0527", (byte)49, 70) + type.toString(), ex);
        }
    }

    /**
     * Same erased-cast rethrow as CallSiteLinker.pass. It lets loadEncryptedStrings throw checked
     * cipher exceptions without declaring them.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable $) throws T {
        throw (T) $;
    }

    static {
        cacheSize = 7;
        encryptedCount = 7;
        // Both arrays must exist before loadEncryptedStrings runs, because it writes into
        // encryptedStrings. Reordering these lines would throw a NullPointerException during class
        // initialization.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // A failure here propagates out of the static initializer. The JVM reports it as
        // ExceptionInInitializerError, and later uses of the class fail.
        loadEncryptedStrings();
    }
}
