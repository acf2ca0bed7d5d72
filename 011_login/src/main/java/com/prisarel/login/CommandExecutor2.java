/*
 * Handles a command that takes a password and its repeat, checks them against session state,
 * account limits and configured length and pattern rules, then hands them to the login service;
 * each rejected player check except the no-argument usage reply ends with a FAILURE result. The
 * few text pieces the command builds itself come from six encrypted entries that the static block
 * stores in encryptedStrings. Each of six accessors (usagePrefix, argsHint, noArgsHint, separator,
 * commandSuffix, nameDelimiter) lazily links a MutableCallSite through the bootstrap c and invokes
 * it with an entry index and key, while a() decrypts an entry and caches it in decodedStrings.
 * CallSiteCell keeps one linked site or linkage error per slot so each is linked once, and the
 * static block must finish before any accessor runs, since it allocates the arrays they all share.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All text state is static, so every instance shares the same caches and linked call sites.
 */
public class CommandExecutor2 extends BaseCommand {
    public CommandExecutor2(CommandHandler handler) {
        super(handler);
        // initialize() runs only after super(handler) returns, so whatever the base constructor
        // sets up is already in place.
        initialize();
    }

    // Decrypts and caches an encrypted string; the bootstrap method looks this method up by its name "a"
    private static String a(int index, long key)
            throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // Derives the 64-bit key from the caller's key by XOR with 0x1C and a fixed mask; each
        // accessor passes its own key, so index and key must belong together or doFinal throws or
        // yields different text.
        long derivedKey = key ^ 0x1C ^ 0xe26682fa5fedc5ccL;
        // Decrypts only on the first request for an index and returns the cached String
        // afterwards; index must be 0 to 5, the size of both arrays set in the static block.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key factory names are built from byte arrays at run time;
                // a lookup failure is wrapped in a RuntimeException whose message comes from
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(
                        new byte[] {
                            (byte) (11 + 57), (byte) (64 + 5), (byte) (24 + 59), (byte) (39 + 8),
                            (byte) (65 + 2), (byte) (55 + 11), (byte) (62 + 5), (byte) (5 + 42),
                            (byte) (30 + 50), (byte) (3 + 72), (byte) (21 + 46), (byte) (58 + 25),
                            (byte) (25 + 28), (byte) (3 + 77), (byte) (53 + 44), (byte) (69 + 31), 100,
                            (byte) (75 + 30), 110, (byte) (5 + 98)
                        },
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[] {
                            68, (byte) (10 + 59), (byte) (61 + 22)
                        },
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B(
                        "\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u0487\u0498\u0499\u04a7\u0476\u0495\u04ab\u04aa",
                        (byte) 39, 66));
            }
            // Splits derivedKey into 8 big-endian bytes: for example 0x0102030405060708 gives 01
            // 02 03 04 05 06 07 08, byte 0 being the top 8 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            // Shifting left by idx*8 drops the idx higher bytes, then >>> 56 brings byte idx down
            // into the low 8 bits.
            for (int idx = 1; idx < 8; ++idx)
                keyBytes[idx] =
                        (byte) ((derivedKey << idx * 8) >>> 56);

            // DESKeySpec takes the first 8 bytes of keyBytes; with a fixed IV the same entry and
            // key decrypt to the same text every time.
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text: it is decoded to bytes, decrypted, and read back as
            // UTF-8.
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Called once, from the last line of the static block, after encryptedStrings has been
     * allocated with six slots.
     */
    private static void initEncryptedStrings() {
        try {
            // keySeed is assigned here and read only on the next line.
            keySeed = 5135833138899372078L;
            long derivedKey = keySeed ^ 0xe26682fa5fedc5ccL;
            Cipher cipher = Cipher.getInstance(new String(
                    new byte[] {
                        68, (byte) (62 + 7), (byte) (16 + 67), (byte) (27 + 20), (byte) (42 + 25),
                        (byte) (54 + 12), (byte) (37 + 30), (byte) (30 + 17), (byte) (65 + 15),
                        (byte) (54 + 21), (byte) (52 + 15), (byte) (63 + 20), (byte) (41 + 12),
                        (byte) (3 + 77), (byte) (24 + 73), 100, (byte) (37 + 63), (byte) (15 + 90),
                        (byte) (8 + 102), (byte) (10 + 93)
                    },
                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[] {68, (byte) (29 + 40), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int idx = 1; idx < 8; ++idx)
                keyBytes[idx] = (byte) ((derivedKey << idx * 8) >>> 56);

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // With groupCount 1 the loop body runs once, for group 0, and case 0 fills all six
            // slots.
            int groupCount = 1;
            for (int group = 0; group < groupCount; ++group) {
                switch (group) {
                    case 0:
                        // Slot order matters: usagePrefix reads 0, argsHint 1, noArgsHint 2,
                        // separator 3, nameDelimiter 4 and commandSuffix 5, going by the index
                        // fields set in the static block.
                        encryptedStrings[0] = StringDecoder7.F("\u0522\u04f7\u0524\u0526\u0531\u04fa\u052e\u053b\u04f6\u0513\u0541\u0533\u051a\u0537\u053c\u053d\u04fe\u051c\u0544\u0519\u050a\u0501\u0504\u0522\u0536\u053f\u054c\u051f\u0525\u0540\u052a\u052b",
                                (byte) 1, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u03fa\u042d\u03eb\u0422\u0411\u03f3\u03f7\u0416\u03f6\u042e\u0413\u0400",
                                (byte) 1, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u0425\u0425\u0405\u0431\u041d\u0411\u0414\u03f7\u0416\u040e\u0439\u0400",
                                (byte) 1, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u00c3\u00f6\u00b4\u00eb\u00da\u00bc\u00c0\u00df\u00bf\u00f7\u00dc\u00c9",
                                (byte) 1, 65);
                        encryptedStrings[4] = StringDecoder7.C("\u040c\u042d\u040a\u03ff\u0405\u0437\u0408\u0409\u03f4\u0422\u040b\u0400",
                                (byte) 1, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u04ff\u0532\u04f0\u0527\u0516\u04f8\u04fc\u051b\u04fb\u0533\u0518\u0505",
                                (byte) 1, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u041d\u03f2\u041f\u0421\u042c\u03f5\u0429\u0436\u03f1\u040e\u043c\u042e\u0415\u0432\u0437\u0438\u03f9\u0417\u043f\u0414\u0405\u0445\u041b\u03fa\u0431\u0439\u044b\u040b\u0435\u0406\u043a\u0446",
                                (byte) 1, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u0510\u0511\u0502\u04eb\u0539\u051b\u053c\u051d\u0527\u0527\u053a\u0505",
                                (byte) 1, 70);
                        encryptedStrings[2] = StringDecoder7.B("\u00cd\u00f4\u00d5\u00ce\u00bd\u00d5\u00bd\u0102\u0101\u00e0\u00dc\u00c9",
                                (byte) 1, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u040d\u042e\u0427\u0434\u0436\u0428\u0401\u0401\u042f\u03f0\u0403\u0400",
                                (byte) 1, 67);
                        encryptedStrings[4] = StringDecoder7.C("\u041b\u040b\u040c\u0421\u0402\u03ef\u042d\u03f5\u040a\u041a\u040b\u0400",
                                (byte) 1, 67);
                        encryptedStrings[5] = StringDecoder7.E("\u052a\u0518\u0504\u050a\u050a\u0503\u0507\u0508\u04f9\u0510\u0518\u0505",
                                (byte) 1, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u03fc\u0400\u042d\u0408\u0430\u0413\u042c\u03f7\u0435\u0437\u03f9\u0428\u03fa\u0407\u0420\u03f9\u03fa\u0435\u0439\u0438\u040f\u040e\u040b\u040c",
                                (byte) 1, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u00cb\u00f0\u00e8\u00ef\u00b6\u00ee\u0100\u00ff\u00f9\u00d5\u00bf\u00c0\u0105\u00c2\u00de\u00bf\u00ca\u010a\u00e1\u0107\u00c8\u00e7\u00d4\u00d5",
                                (byte) 1, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets any Throwable leave unchanged without a throws clause; escaping the
            // static block, a non-Error is wrapped by the JVM in ExceptionInInitializerError and
            // the class fails to initialise.
            throw rethrow(undeclared);
        }
    }

    /**
     * Bootstrap for every call site: finds a static method of this class by a name and descriptor
     * built at run time, adapts it with asType to the requested type, and wraps it in a
     * MutableCallSite; name is used only in the error message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                            CommandExecutor2.class,
                            new String(
                                    new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d",
                                            (byte) 81, 70),
                                    CommandExecutor2.class.getClassLoader()))
                    .asType(type));
        } catch (final Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // name and type, with the original exception as cause.
            throw new RuntimeException(
                    StringDecoder7.A("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04db\u04ec\u04ed\u04fb\u04ca\u04e9\u04ff\u04fe\u0174",
                            (byte) 81, 65) + name + StringDecoder7.E("\u0547", (byte) 81, 69) + type.toString(),
                    ex);
        }
    }

    /**
     * Generic rethrow: at the call T is inferred as RuntimeException, so the compiler wants no
     * throws clause while the real Throwable is thrown as is; the return type only lets callers
     * write throw rethrow(x), and it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns entry 0 through the call site cached in CallSiteCell slot 0; onCommand passes
     * usagePrefixKey ^ usagePrefixMask as the key.
     */
    private static String usagePrefix(int index, long key) {
        // On first use the site is linked through bootstrapHandle and cached; a LinkageError is
        // cached instead, so every later call rethrows that same error rather than retrying.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types to be exactly (int, long)String, which is why the
            // cast to String sits right on the call; site() has already checked the target type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            // pass rethrows whatever the target threw, including checked crypto exceptions,
            // without wrapping.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to c that every accessor uses as bootstrap; a
     * ReflectiveOperationException from the lookup is turned by failure into the matching
     * LinkageError, so slot 1 caches errors of the same type as the site slots.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(CommandExecutor2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly, Object from (Lookup, String, MethodType), or findStatic
     * fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each call site is linked to and invoked with; site() rejects a site whose target
     * type differs.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as usagePrefix with slot 2, for entry 1: argsHintIndex & argsHintMask is 1 & -1
     * = 1.
     */
    private static String argsHint(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 3, entry 2: Java masks int shift counts to 5 bits, so in 2 >>> 64 | 2 << -64 both
     * shifts are by 0 and the result is 2.
     */
    private static String noArgsHint(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 4, entry 3: Integer.reverse(0xC0000000) moves bits 31 and 30 to bits 0 and 1, giving 3.
     */
    private static String separator(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 5, entry 5; it passes the same name string as usagePrefix, but the slots differ, so
     * each links its own call site.
     */
    private static String commandSuffix(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 6, entry 4; the last of the seven slots, which is why cells has length 7.
     */
    private static String nameDelimiter(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one slot per site
    private static final class CallSiteCell {
        /**
         * Slots 0 and 2 to 6 hold call sites and slot 1 the bootstrap handle; a null slot means
         * not linked yet.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(7);
        /**
         * get() throws error when it is non-null and returns value otherwise.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when threads race to link the same slot
         * the first stored cell wins and every caller returns that cell, not its own.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * The cached LinkageError is thrown itself, the same instance on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2], the requested type; Errors pass through and anything
         * else becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // These ClassCastException and WrongMethodTypeException throws are caught below
                // and wrapped in BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccess, NoSuchMethod and NoSuchField exceptions get their Error
         * counterparts and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The new error keeps the underlying cause when there is one, else the exception
            // itself.
            result.initCause(error.getCause() != null ? error.getCause() : error);
            return result;
        }

        /**
         * Same rethrow as the outer class's, used by the accessors.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    @Override
    public void onCommand(CommandSource2 sender, String label, String[] args) {
        // Non-player senders get one ARGS_REQUIRED message: usageArgCount is 1 and usageArgIndex
        // 0, so its single argument is prefix + hint + the arguments joined by entry 3; for args
        // {a, b} that is prefix, argsHint, a, separator, b.
        if (!(sender instanceof PlayerConnection)) {
            LoginMessages2 message = LoginMessages2.ARGS_REQUIRED;
            Object[] messageArgs = new Object[usageArgCount];
            messageArgs[usageArgIndex] = usagePrefix(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask)
                    + (args.length > 0
                            ? argsHint(argsHintIndex & argsHintMask, argsHintKey)
                            : noArgsHint(noArgsHintIndex, noArgsHintKey ^ noArgsHintMask))
                    + String.join(separator(separatorIndex, separatorKey), args);
            // The reply returns at once, so no session lookup is made for a non-player.
            MessageBundle.send(sender, message, messageArgs);
            return;
        }
        PlayerConnection player = (PlayerConnection) sender;
        // Every later step dereferences session or loginPlayer, so the null check on the player
        // comes first.
        AuthSession2 session = rawPayload.getOrCreateChannel().getSession(player);
        CommandSender3 loginPlayer = session.getPlayer();
        if (loginPlayer == null) {
            // All the argument-count fields used for these messages evaluate to 0, so these
            // messages go out with empty argument arrays.
            MessageBundle.send(player, LoginMessages2.UNKNOWN_PLAYER, new Object[missingPlayerArgCount]);
            MessageBundle.send(player, CommandResult.FAILURE);
            return;
        }
        // A locked player gets both the player and the console lock messages before the failure
        // result.
        if (loginPlayer.isLocked()) {
            MessageBundle.send(player, LoginMessages2.SESSION_LOCKED, new Object[lockedArgCount]);
            MessageBundle.send(
                    player,
                    ConsoleSender.CONSOLE_LOCKED,
                    new Object[lockedConsoleArgCount]);
            MessageBundle.send(player, CommandResult.FAILURE);
            return;
        }
        // Rejects the command when the bound session already has AuthFlags.ACCESS.
        if (session.getBoundSession().hasPermission(AuthFlags.ACCESS)) {
            MessageBundle.send(
                    player,
                    LoginMessages2.FAILED,
                    new Object[boundArgCount]);
            MessageBundle.send(
                    player,
                    ConsoleSender.CONSOLE_FAILED,
                    new Object[boundConsoleArgCount]);
            MessageBundle.send(player, CommandResult.FAILURE);
            return;
        }
        // With no arguments the player gets USAGE only, with no FAILURE result; entry 5 is
        // appended to the lowercased label, since commandSuffixIndex is 5242880 >>> 20 = 5 and the
        // mask is -1.
        if (args.length == 0) {
            // Copied into a final local so the lambda can capture it; the lambda broadcasts the
            // text when MessageBundle calls it.
            final Broadcaster broadcaster = session.getOrCreateChannel();
            MessageBundle.send(
                    player,
                    LoginMessages2.USAGE,
                    text -> broadcaster.broadcast(
                            text,
                            label.toLowerCase(Locale.ENGLISH)
                                    + commandSuffix(commandSuffixIndex & commandSuffixMask, commandSuffixKey)),
                    new Object[usageMessageArgCount]);
            return;
        }
        // The account limit check applies only to modes other than PREMIUM and CRACKED, only when
        // NAME_CHECK is on, and only for host names absent from NAME_LIST.
        final ModeKind mode = loginPlayer.getMode();
        if (mode != ModeKind.PREMIUM && mode != ModeKind.CRACKED) {
            final String hostName = player.getHostName();
            if (PasswordLimits.NAME_CHECK.isEnabled()) {
                if (!PasswordLimits.NAME_LIST.getValues(new Object[nameListArgCount]).contains(hostName)) {
                    // A host name with no entry in the account store ends the command with
                    // UNKNOWN_PLAYER.
                    LoginGate gate = rawPayload.getAccountStore().find(hostName);
                    if (gate == null) {
                        MessageBundle.send(
                                player,
                                LoginMessages2.UNKNOWN_PLAYER,
                                new Object[unknownAccountArgCount]);
                        MessageBundle.send(
                                player,
                                CommandResult.FAILURE);
                        return;
                    }
                    // At DEFAULT_LIMIT the player gets pendingPackets with one argument
                    // (limitArgCount 1, limitArgIndex 0): the gate's entry names joined by entry
                    // 4, so entries a and b give a, delimiter, b.
                    if (gate.meetsCount(PasswordLimits.DEFAULT_LIMIT.getValue())) {
                        LoginMessages2 message = LoginMessages2.pendingPackets;
                        Object[] messageArgs = new Object[limitArgCount];
                        messageArgs[limitArgIndex] = gate.getEntries().stream()
                                .map(GateEntry::getName)
                                .collect(Collectors.joining(nameDelimiter(nameDelimiterIndex, nameDelimiterKey)));
                        MessageBundle.send(player, message, messageArgs);
                        MessageBundle.send(player, CommandResult.FAILURE);
                        return;
                    }
                }
            }
        }
        // confirmMissingLength is Integer.reverse(MIN_VALUE) = 1, so exactly one argument is
        // rejected; zero already returned, so from here args has at least two entries and both
        // indices below are in range.
        if (args.length == confirmMissingLength) {
            MessageBundle.send(player, LoginMessages2.TOO_MANY_ARGS, new Object[confirmMissingArgCount]);
            MessageBundle.send(player, CommandResult.FAILURE);
            return;
        }
        // passwordIndex is 0 and confirmationIndex is 1: 262144 >>> 210 shifts by 210 & 31 = 18,
        // giving 1, while the left shift by 14 overflows to 0.
        final String password = args[passwordIndex];
        int length = password.length();
        // Both bounds are inclusive: with limits 4 and 16, lengths 4 to 16 pass.
        if (length < PasswordLimits.MIN_LENGTH.getValue()) {
            MessageBundle.send(player, LoginMessages2.TOO_SHORT, new Object[tooShortArgCount]);
            MessageBundle.send(player, CommandResult.FAILURE);
            return;
        }
        if (length > PasswordLimits.MAX_LENGTH.getValue()) {
            MessageBundle.send(player, LoginMessages2.TOO_LONG, new Object[tooLongArgCount]);
            MessageBundle.send(player, CommandResult.FAILURE);
            return;
        }
        // matches() requires the whole password to fit the pattern, not just a part of it.
        if (PasswordLimits.PATTERN_CHECK.isEnabled()) {
            if (!PasswordPatterns.getPattern().matcher(password).matches()) {
                MessageBundle.send(
                        player,
                        LoginMessages2.INVALID_FORMAT,
                        new Object[invalidFormatArgCount]);
                MessageBundle.send(player, CommandResult.FAILURE);
                return;
            }
        }
        // Compared only after the length and pattern checks, so a too-short password is reported
        // as TOO_SHORT even if the two entries also differ.
        if (!password.equals(args[confirmationIndex])) {
            MessageBundle.send(player, LoginMessages2.MISMATCH, new Object[mismatchArgCount]);
            MessageBundle.send(
                    player,
                    ConsoleSender.CONSOLE_MISMATCH,
                    new Object[mismatchConsoleArgCount]);
            MessageBundle.send(player, CommandResult.FAILURE);
            return;
        }
        // Both flags are true: loginSwitch is 131072 >>> 177 (shift 17) = 1 and loginToggle is
        // 8192 >>> 205 (shift 13) = 1, their left-shift halves overflowing to 0; the fifth
        // argument is always null.
        rawPayload.getLoginService().handleLogin(
                loginPlayer,
                player,
                session,
                password,
                null,
                loginSwitch != 0,
                loginToggle != 0);
    }

    /**
     * Field initialisers run in textual order before the static block; here 262144 >>> 18 is 1 and
     * the left shift by 14 pushes the bit past bit 31, so usageArgCount is 1.
     */
    private static int usageArgCount = (262144 >>> 18 | 262144 << -18) & ~0;
    private static long separatorKey;
    private static int mismatchConsoleArgCount;
    private static int boundConsoleArgCount;
    private static int usageArgIndex = Integer.reverse(0);
    private static int loginSwitch;
    private static int missingPlayerArgCount;
    private static int mismatchArgCount;
    /**
     * encryptedStrings and decodedStrings are parallel arrays indexed by entry number; a() reads
     * the first and fills the second.
     */
    private static String[] encryptedStrings;
    private static int separatorIndex;
    private static int tooShortArgCount;
    private static int limitArgIndex;
    private static long noArgsHintMask;
    private static int boundArgCount;
    private static String[] decodedStrings;
    private static long nameDelimiterKey;
    private static long argsHintKey;
    private static int decodedCacheSize;
    private static long noArgsHintKey;
    private static int noArgsHintIndex;
    private static long keySeed;
    private static long commandSuffixKey;
    private static int invalidFormatArgCount;
    private static int argsHintMask;
    private static int nameDelimiterIndex;
    private static int lockedConsoleArgCount;
    private static int confirmMissingArgCount;
    private static long usagePrefixKey;
    private static int encryptedCount;
    /**
     * Zero shifted either way stays 0, so usagePrefix reads entry 0.
     */
    private static int usagePrefixIndex = 0 >>> 211 | 0 << -211;
    private static int confirmationIndex;
    private static long usagePrefixMask;
    private static int lockedArgCount;
    private static int loginToggle;
    private static int unknownAccountArgCount;
    private static int commandSuffixMask;
    private static int nameListArgCount;
    private static int commandSuffixIndex;
    private static int tooLongArgCount;
    private static int usageMessageArgCount;
    private static int confirmMissingLength;
    private static int argsHintIndex;
    private static int passwordIndex;
    private static int limitArgCount;

    static {
        // usagePrefix and noArgsHint share key and mask, and argsHint, separator, nameDelimiter
        // and commandSuffix share one key, so only two distinct key values reach a().
        usagePrefixKey = Long.reverse(8364138570061210338L);
        usagePrefixMask = Long.reverse(4035225266123964416L);
        // 524288 is 2^19; >>> 243 shifts by 19, giving 1, and << -243 shifts by 13, overflowing to
        // 0.
        argsHintIndex = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
        // Java masks int shift counts to 5 bits: -1 >>> 72 shifts by 8 and -1 << -72 by 24, and
        // the two halves OR to -1, an all-ones mask.
        argsHintMask = -1 >>> 72 | -1 << -72;
        argsHintKey = Long.reverse(5481834808544092898L);
        noArgsHintIndex = (2 >>> 64 | 2 << -64) & ~0;
        noArgsHintKey = Long.reverse(8364138570061210338L);
        noArgsHintMask = Long.reverse(4035225266123964416L);
        separatorIndex = Integer.reverse(-1073741824);
        separatorKey = Long.reverse(5481834808544092898L);
        missingPlayerArgCount = Integer.reverse(0);
        lockedArgCount = Integer.reverse(0);
        lockedConsoleArgCount = Integer.reverse(0);
        boundArgCount = Integer.reverse(0);
        boundConsoleArgCount = Integer.reverse(0);
        usageMessageArgCount = Integer.reverse(0);
        nameListArgCount = 0 >>> 26 | 0 << -26;
        unknownAccountArgCount = Integer.reverse(0);
        limitArgCount = (16384 >>> 238 | 16384 << ~238 + 1) & ~0;
        limitArgIndex = (0 >>> 13 | 0 << ~13 + 1) & ~0;
        // 1048576 is 2^20; >>> 242 shifts by 18, giving 4, and << -242 shifts by 14, overflowing
        // to 0.
        nameDelimiterIndex = (1048576 >>> 242 | 1048576 << -242) & ~0;
        nameDelimiterKey = Long.reverse(5481834808544092898L);
        confirmMissingLength = Integer.reverse(Integer.MIN_VALUE);
        confirmMissingArgCount = (0 >>> 251 | 0 << ~251 + 1) & ~0;
        passwordIndex = Integer.reverse(0);
        tooShortArgCount = Integer.reverse(0);
        tooLongArgCount = (0 >>> 206 | 0 << -206) & ~0;
        invalidFormatArgCount = Integer.reverse(0);
        confirmationIndex = (262144 >>> 210 | 262144 << ~210 + 1) & ~0;
        mismatchArgCount = Integer.reverse(0);
        mismatchConsoleArgCount = 0 >>> 104 | 0 << -104;
        loginSwitch = (131072 >>> 177 | 131072 << -177) & ~0;
        loginToggle = 8192 >>> 205 | 8192 << -205;
        commandSuffixIndex = (5242880 >>> 20 | 5242880 << -20) & ~0;
        commandSuffixMask = -1 >>> 151 | -1 << -151;
        commandSuffixKey = Long.reverse(5481834808544092898L);
        // Integer.reverse(0x60000000) moves bits 29 and 30 to bits 2 and 1, giving 6, so both
        // arrays have six slots, one per entry.
        decodedCacheSize = Integer.reverse(1610612736);
        encryptedCount = Integer.reverse(1610612736);
        decodedStrings = new String[decodedCacheSize];
        encryptedStrings = new String[encryptedCount];

        // Must run last, because it writes into encryptedStrings, which is allocated just above.
        initEncryptedStrings();
    }
}
