/*
 * Runs a player-only command that passes a mode choice to the current step of a login session. The
 * sender must be a LoginUser whose channel is not locked, and args[1] must match a stored string;
 * the account and mode ids then go to the step held by the channel's STEP_CURSOR. Every text the
 * command uses comes from getLinkA, getLinkB or getLinkC with an index and a key. Each of these
 * links a MutableCallSite once through the bootstrap c and caches it in CallSiteCache. The call
 * site's target decrypts an entry of encoded and caches the plain text in decoded.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand11 extends AbstractLoginCommand {

    @Override
    public void execute(LoginCommandSender sender, String[] args) {
        // Senders that are not a LoginUser only get the PLAYER_ONLY message.
        if (!(sender instanceof LoginUser)) {
            MessageFormatter.send(sender, MessageKey.PLAYER_ONLY, new Object[0]);
            return;
        }

        LoginUser user = (LoginUser) sender;
        ChannelIdentifier2 channel = plugin.getChannelManager().getChannel(user);
        // A channel carrying LOCKED drops the command without any reply.
        if (channel.has(SessionKey.LOCKED)) {
            return;
        }

        EventPriorityHolder messenger = channel.getLoginHandler();

        // With fewer than four arguments, the string resolved at index 1 is sent back and nothing
        // else happens.
        if (args.length < 4) {
            messenger.sendMessage(getLinkA(1, STRING_KEY));
            return;
        }

        // args[1] must equal the string resolved at index 2; any other value ends the command
        // silently.
        if (!args[1].equals(getLinkB(2, ACTION_KEY))) {
            return;
        }
        // Both ids go through IntParser.parse with -1 as the second argument. A modeId that
        // LoginMode.fromId cannot map yields null and stops the command below.
        int accountId = IntParser.parse(args[2], -1);
        int modeId = IntParser.parse(args[3], -1);

        // Holding channel.lock from reading the cursor through handle keeps the step that was
        // checked the same as the step that is handled.
        synchronized (channel.lock) {
            LazyStepCursor cursor = (LazyStepCursor) channel.get(SessionKey.STEP_CURSOR);
            // A channel with no STEP_CURSOR stored has no step to act on.
            if (cursor == null) {
                return;
            }

            LoginMode mode = LoginMode.fromId(modeId);
            if (mode == null) {
                return;
            }

            AccountRecord2 currentStep = cursor.currentStep();

            // Only the step whose account id equals accountId is handled, so an id that does not
            // match the current step is ignored.
            if (currentStep.getAccount().getId() == accountId) {
                currentStep.handle(plugin, user, channel, messenger, mode);
            }
        }
    }

    public LoginCommand11(LoginPlugin plugin) {
        // The command's name is the string resolved at index 0.
        super(plugin, getLinkC(0, STRING_KEY), null, false, true, new String[0]);
    }

    /**
     * The static initializer sets seed; XORed with a fixed constant, it gives the eight key bytes
     * used there.
     */
    private static long seed;
    private static String[] decoded, encoded;
    // Keys passed with the index of the encrypted string to resolve.
    private static final long STRING_KEY = Long.reverse(7961962271214253106L) ^ Long.reverse(3891110078048108544L);
    private static final long ACTION_KEY = Long.reverse(6376695202379838514L);

    // Fills the table of encrypted strings.
    static {
        try {
            seed = 5489205535612436086L;
            long source = seed ^ 0x7b4b60b8dd11677bL;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (20 + 49),
                    (byte) (40 + 43), (byte) (3 + 44), (byte) (13 + 54), (byte) (15 + 51), (byte) (9 + 58),
                    (byte) (16 + 31), 80, (byte) (29 + 46), (byte) (53 + 14), (byte) (75 + 8), (byte) (30 + 23),
                    (byte) (41 + 39), (byte) (62 + 35), (byte) (87 + 13), 100, (byte) (80 + 25), (byte) (10 + 100),
                    (byte) (44 + 59)}, StandardCharsets.UTF_8));
            Key m = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (38 + 31), 83}, StandardCharsets.UTF_8)).generateSecret(new DESKeySpec(new byte[]{(byte) (source >>> 56), (byte) (source << 8 >>> 56), (byte) (source << 16 >>> 56), (byte) (source << 24 >>> 56), (byte) (source << 32 >>> 56), (byte) (source << 40 >>> 56), (byte) (source << 48 >>> 56), (byte) (source << 56 >>> 56)}));
            c.init(Cipher.DECRYPT_MODE, m, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            // Both arrays have three slots. A null slot in decoded marks a string that has not
            // been decrypted yet.
            decoded = new String[3];
            encoded = new String[3];
            // With l set to 1, the loop body runs once, for u = 0, and that case fills all three
            // entries.
            int l = 1;
            for (int u = 0; u < l; u += 1) {
                switch (u) {
                    case 0: {
                        encoded[0] = StringDecoder7.E("\u055b\u0559\u0547\u054c\u053e\u052f\u0553\u052d\u054e\u051f\u0554\u052b", (byte) 39, 69);
                        encoded[1] = StringDecoder7.B("\u013c\u0136\u0138\u013c\u011d\u0134\u013c\u0127\u010c\u0120\u0145\u013b\u011b\u012c\u0112\u0136\u010f\u011f\u0115\u0157\u0152\u0130\u015c\u0153\u012b\u013a\u0155\u011a\u0156\u0156\u0139\u012e\u0167\u0157\u0127\u0154\u0146\u016c\u015c\u0139\u015d\u013c\u015a\u014a\u0172\u0150\u014d\u0149\u0141\u012e\u0179\u0171\u0134\u0131\u0176\u0150\u0154\u014b\u0161\u017c\u0150\u014b\u013c\u0151\u013d\u0187\u0145\u0148\u017e\u0181\u016c\u0176\u0186\u016a\u017f\u0151\u018a\u0170\u0175\u0150\u016e\u0176\u0196\u018e\u016c\u0173\u0160\u0161", (byte) 39, 66);
                        encoded[2] = StringDecoder7.A("\u0112\u0141\u00fe\u0147\u0146\u0117\u0144\u0143\u0148\u0141\u011b\u011e\u0127\u0143\u0144\u0126\u0125\u0137\u0157\u0153\u012a\u0133\u0120\u0121", (byte) 39, 65);
                    } break;
                    case 1: {
                        encoded[0] = StringDecoder7.C("\u045a\u049f\u047e\u04a7\u047d\u0475\u0475\u0465\u046b\u048d\u04a4\u04a3\u0490\u04af\u04a0\u047d\u04a7\u04ad\u04b5\u048a\u048b\u0490\u047d\u047e", (byte) 39, 67);
                        encoded[1] = StringDecoder7.B("\u013c\u0136\u0138\u013c\u011d\u0134\u013c\u0127\u010c\u0120\u0145\u013b\u011b\u012c\u0112\u0136\u010f\u011f\u0115\u0157\u0152\u0130\u015c\u0153\u012b\u013a\u0155\u011a\u0156\u0156\u0139\u012e\u0167\u0157\u0127\u0154\u0146\u016c\u015c\u0139\u015d\u013c\u015a\u014a\u0172\u0150\u014d\u0149\u0141\u012e\u0179\u0171\u0134\u0131\u0176\u0150\u0154\u014b\u0161\u017c\u0150\u014b\u013c\u0151\u013d\u0187\u0145\u0148\u017e\u0181\u016c\u0176\u0186\u016a\u0181\u0160\u016a\u0188\u014c\u015f\u016b\u0194\u0190\u0193\u0190\u019c\u0187\u0155\u016f\u016e\u0156\u018e\u0192\u016e\u015e\u0197", (byte) 39, 66);
                        encoded[2] = StringDecoder7.A("\u0112\u0141\u00fe\u0147\u0146\u0117\u0144\u0143\u0148\u0141\u0118\u012e\u0146\u014b\u0127\u0151\u0132\u0143\u0159\u0126\u013b\u0145\u0114\u0118\u0153\u0139\u014e\u014e\u0134\u0144\u013e\u011b", (byte) 39, 65);
                    } break;
                    case 2: {
                        encoded[0] = StringDecoder7.B("\u0125\u0101\u0125\u0145\u0125\u010a\u0128\u0121\u0117\u0117\u010a\u0128\u0128\u012c\u0147\u0140\u0135\u0157\u0126\u0123\u014c\u0159\u0120\u0121", (byte) 39, 66);
                    } break;
                    case 4: {
                        encoded[0] = StringDecoder7.E("\u0536\u0529\u0538\u0528\u054f\u053a\u0539\u0544\u0565\u054d\u0520\u0566\u055e\u055b\u051c\u055d\u0524\u052a\u0563\u052d\u0567\u0549\u0536\u0537", (byte) 39, 69);
                    } break;
                    default: {
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long r) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long source = r ^ 0x6cL ^ 0x7b4b60b8dd11677bL;
        if (decoded[i] == null) {
            Cipher c;
            SecretKeyFactory m;
            try {
                c = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (55 + 14), (byte) (5 + 78),
                        (byte) (21 + 26), (byte) (24 + 43), (byte) (45 + 21), (byte) (2 + 65), (byte) (17 + 30),
                        (byte) (57 + 23), (byte) (42 + 33), (byte) (15 + 52), (byte) (66 + 17), (byte) (41 + 12), 80,
                        (byte) (88 + 9), (byte) (11 + 89), 100, (byte) (27 + 78), (byte) (27 + 83), (byte) (29 + 74)},
                        StandardCharsets.UTF_8));
                m = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (35 + 34), 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // If the cipher or key factory cannot be obtained, a RuntimeException with a
                // resolved message is thrown instead.
                throw new RuntimeException(StringDecoder7.A("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u0524\u04f0\u0524\u0523\u0514\u051b\u0528\u050b\u0526\u052c\u052a", (byte) 102, 65));
            }
            // For each shift, source << 8k >>> 56 isolates byte k. For example,
            // 0x0102030405060708L yields 01, 02, 03, 04, 05, 06, 07, 08.
            c.init(Cipher.DECRYPT_MODE, m.generateSecret(new DESKeySpec(new byte[]{(byte) (source >>> 56), (byte) (source << 8 >>> 56), (byte) (source << 16 >>> 56), (byte) (source << 24 >>> 56), (byte) (source << 32 >>> 56), (byte) (source << 40 >>> 56), (byte) (source << 48 >>> 56), (byte) (source << 56 >>> 56)})), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            decoded[i] = new String(c.doFinal(Base64.getDecoder().decode(encoded[i])), StandardCharsets.UTF_8);
        }
        return decoded[i];
    }

    // Bootstrap method for the call sites below.
    private static Object c(MethodHandles.Lookup p, String m, MethodType t) {
        try {
            return new MutableCallSite(p.findStatic(LoginCommand11.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0404\u0426\u0428\u0408\u042c\u044b\u0443\u0459\u0445\u0414\u0452\u0448\u0456\u0450\u0419\u043e\u0460\u045f\u0457\u045d\u0457\u042c", (byte) 13, 67), LoginCommand11.class.getClassLoader())).asType(t));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u07b5\u0781\u07b5\u07b4\u07a5\u07ac\u07b9\u079c\u07b7\u07bd\u07bb\u0432", (byte) 13, 67) + m + StringDecoder7.D("\u0416", (byte) 13, 68) + t.toString(), ex);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable propagates even when it is
     * checked. The RuntimeException return type lets callers write throw rethrow(t), so the
     * compiler sees that the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Four lazily filled cells: 0 for getLinkA, 1 for the bootstrap handle, 2 for getLinkB and 3
     * for getLinkC. Each cell holds either a value or the LinkageError raised while making it.
     */
    private static final class CallSiteCache {
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object rawSite, LinkageError _error) {
            value = rawSite;
            error = _error;
        }

        static CallSiteCache keep(int index, Object rawSite, LinkageError _error) {
            // compareAndSet lets only the first stored cell win. Returning cells.get(index) means
            // every racing thread uses that same cell, even a thread whose own cell was discarded.
            cells.compareAndSet(index, null, new CallSiteCache(rawSite, _error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on every call, so a link that failed once fails the
            // same way afterwards instead of being retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args holds the lookup, the name and the expected MethodType. The result must be
                // a CallSite whose target type equals that MethodType exactly. Errors pass through
                // unchanged, and any other throwable is wrapped in BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // then goes through an identity handle of type args[2], which checks that the
                // result fits that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching linkage error. For example, a
         * NoSuchMethodException becomes a NoSuchMethodError. An unmatched kind becomes an
         * IncompatibleClassChangeError, and a cause that is already a LinkageError is returned as
         * it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            // The cause is kept so the underlying reason still shows in the stack trace.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Works like rethrow: the Throwable escapes unchanged while the call site reads as a
         * RuntimeException.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * k selects the entry and n is the key. invokeExact needs the exact (int, long) String type
     * that getInvocation gives the call site, which the String cast and primitive arguments
     * supply.
     */
    private static String getLinkA(int k, long n) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(getBootstrap(), MethodHandles.lookup(), "\u3e80", getInvocation()), null);
            } catch (LinkageError err) {
                // A linking failure is stored, so later calls rethrow it through cell.get().
                cell = CallSiteCache.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k, n);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle getBootstrap() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                // Links the bootstrap c by its (Lookup, String, MethodType) Object signature. A
                // reflective failure is turned into a LinkageError before it is cached.
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand11.class, "c", getBootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(cause));
            } catch (LinkageError err) {
                cell = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType getBootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType getInvocation() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same as getLinkA but with cell 2, so it gets its own call site.
     */
    private static String getLinkB(int k, long n) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(getBootstrap(), MethodHandles.lookup(), "\u3e83", getInvocation()), null);
            } catch (LinkageError err) {
                cell = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k, n);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same as getLinkA but with cell 3. It is called from the constructor, so it may be the first
     * method to link the bootstrap.
     */
    private static String getLinkC(int k, long n) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(getBootstrap(), MethodHandles.lookup(), "\u3e80", getInvocation()), null);
            } catch (LinkageError err) {
                cell = CallSiteCache.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(k, n);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
