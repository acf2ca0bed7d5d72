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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Resolves the next login step for a player and, for access rules, sets session attributes and
 * schedules a repeating reminder.
 */
public class LoginHandler2 {

    private static int resolvedFlag;
    private static int tableSize;
    private static int messageArgCount;
    private static String[] encrypted;
    private static long keySeed;
    private static int unresolvedFlag;
    private static int silentCheck = Integer.reverse(Integer.MIN_VALUE);
    private static long permissionKey;
    private static long taskDelay;
    private static int permissionIndex;
    private static int silentResolve;
    private static int asyncFlag;
    private static long taskPeriod;
    private static int accessFlagValue;
    private static int cacheSize;
    private static String[] decrypted;
    private static int applyFlag;
    private static int accessCountValue;

    static {
        // Int shifts use only the low five bits, so 82 and -82 act as 18 and 14. 2^18 rotated
        // right by 18 is 1, so resolvedFlag is 1.
        resolvedFlag = 262144 >>> 82 | 262144 << -82;
        unresolvedFlag = Integer.reverse(0);
        silentResolve = Integer.reverse(0);
        permissionIndex = 0 >>> 17 | 0 << -17;
        permissionIndex &= ~0;
        permissionKey = Long.reverse(-4590553106395082108L);
        // 2^27 rotated right by 27 (91 & 31) is 1, so apply() below always receives true.
        applyFlag = 134217728 >>> 91 | 134217728 << -91;
        applyFlag &= ~0;
        accessFlagValue = Integer.reverse(-2147483648);
        accessCountValue = Integer.reverse(0);
        asyncFlag = Integer.reverse(-2147483648);
        // 0x28 in the top byte reverses to 20, so the reminder starts after 20 seconds and repeats
        // every 20.
        taskDelay = Long.reverse(2882303761517117440L);
        taskPeriod = Long.reverse(2882303761517117440L);
        messageArgCount = Integer.reverse(0);
        // cacheSize and tableSize both come out as 1, so only index 0 of either table exists and
        // permissionIndex must stay 0.
        cacheSize = Integer.reverse(-2147483648);
        // ~23 + 1 is -23, so this rotates 2^23 right by 23, giving 1.
        tableSize = 8388608 >>> 23 | 8388608 << ~23 + 1;

        // instantiate string arrays
        decrypted = new String[cacheSize];
        encrypted = new String[tableSize];

        // init0 writes encrypted[0], so it has to run after both arrays are allocated.
        init0();
    }

    private final CommandOwner host;

    public LoginHandler2(CommandOwner host) {
        this.host = host;
    }

    /** Resolves the next session step for the player. */
    public Session resolve(AuthPlayer player, ServerSession session) {
        // silentResolve is 0, so this path is never silent. Steps that are not access rules are
        // stored as pending rather than applied.
        return resolveSession(player, session, silentResolve != 0);
    }

    /** Returns whether a session step could be resolved silently. */
    public boolean isResolved(AuthPlayer player, ServerSession session) {
        // silentCheck is 1 and the two flags are 1 and 0, so this returns true exactly when a step
        // was found. The silent path still applies that step as a side effect.
        return resolveSession(player, session, silentCheck != 0) != null
                ? (resolvedFlag & 1) != 0
                : (unresolvedFlag & 1) != 0;
    }

    /** Prepares the string cipher and loads the encoded string table. */
    private static void init0() {
        try {
            keySeed = 2398874069444907612L;
            long l = keySeed ^ 0x4DECD270178E6EABL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                68,
                (byte) (34 + 35),
                (byte) (46 + 37),
                (byte) (31 + 16),
                (byte) (46 + 21),
                (byte) (25 + 41),
                (byte) (5 + 62),
                (byte) (12 + 35),
                80,
                (byte) (27 + 48),
                (byte) (56 + 11),
                (byte) (63 + 20),
                (byte) (6 + 47),
                (byte) (17 + 63),
                (byte) (47 + 50),
                (byte) (73 + 27),
                (byte) (56 + 44),
                (byte) (13 + 92),
                (byte) (69 + 41),
                (byte) (23 + 80)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                (byte) (18 + 50),
                69,
                83
            }, StandardCharsets.UTF_8));
            // The 64-bit key is split big-endian into 8 bytes. Shifting left by 8*bi and then
            // right by 56 isolates byte bi.
            byte[] b = new byte[8];
            b[0] = (byte) (l >>> 56);
            for (int bi = 1; bi < 8; bi++) {
                b[bi] = (byte) (l << bi * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(b)),
                    new IvParameterSpec(new byte[8])
            );
            // With count fixed at 1 only case 0 runs, filling encrypted[0], which a() later
            // Base64-decodes and decrypts.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("\u0534\u051b\u051b\u0518\u0528\u0517\u052e\u051f\u0549\u053e\u0524\u0528\u0553\u0512\u054d\u051f\u0527\u054d\u0526\u0551\u054c\u055b\u0522\u0523",
                                (byte) 94, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("\u0534\u051b\u051b\u0518\u0528\u0517\u052e\u051f\u0549\u053e\u0525\u0523\u0525\u0523\u0510\u0554\u0530\u0527\u0523\u0516\u050e\u0525\u0522\u0523",
                                (byte) 94, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u01a4\u0171\u01b5\u01b4\u01b4\u0182\u0191\u018c\u017b\u0179\u0186\u0183",
                                (byte) 94, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("\u01a9\u01a0\u01ad\u0174\u01ab\u01b6\u01b5\u01ad\u01b9\u01b7\u0192\u0175\u01bc\u01ad\u01b6\u01ac\u0192\u01c5\u01a7\u01b1\u01c9\u01b7\u018e\u018f",
                                (byte) 94, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure propagates unwrapped; from the static initializer it makes class
            // initialization fail.
            throw rethrow(undeclared);
        }
    }

    /** Internal resolve method. */
    private Session resolveSession(AuthPlayer player, ServerSession session, boolean silent) {
        // The permission name comes from slot permissionIndex (0) and is decrypted on first use,
        // then cached.
        boolean usePassword = player.hasPermission(decryptString(permissionIndex, permissionKey));
        // Cleared before computing the next step so a stale manager never survives. On a null
        // result the attribute stays removed.
        session.remove(AttributeKey2.volumeLong);
        boolean disabled = session.getBoolean(AttributeKey2.errorInt);
        SessionManager sessionManager = new SessionManager(host, disabled, silent, usePassword);
        Session login = sessionManager.next(player, session);
        if (login == null) {
            return null;
        }

        session.setAttribute(AttributeKey2.volumeLong, sessionManager);
        // Access rules are always applied at once. Other steps are applied only in silent mode;
        // otherwise they wait under pendingStep.
        if (silent || login instanceof AccessRule) {
            login.apply(host, player, session, applyFlag != 0);
            if (login instanceof AccessRule) {
                if (!silent) {
                    // Only a non-silent resolution sets the access flag, always to true.
                    session.setAttribute(AttributeKey2.accessFlag, accessFlagValue != 0);
                }

                AccessRule accessRule = (AccessRule) login;
                if (accessRule.isActive()) {
                    // accessCountValue is 0, so an active rule resets the counter.
                    session.setAttribute(AttributeKey2.accessCount, accessCountValue);
                }

                if (accessRule.isDefault()) {
                    // The task cancels itself once the player goes offline or the rule no longer
                    // allows the session, so it never outlives either.
                    host.scheduler(asyncFlag != 0).scheduleRepeating(task -> {
                        if (!player.isOnline()
                                || !accessRule.allows(session)) {
                            task.cancel();
                            return;
                        }
                        // messageArgCount is 0, so the reminder is sent with an empty argument
                        // array.
                        Messenger2.send(player, FileKind.accessReminder, new Object[messageArgCount]);
                    }, taskDelay, taskPeriod, TimeUnit.SECONDS);
                }
            }

            return login;
        }

        session.setAttribute(AttributeKey2.pendingStep, login);
        return login;
    }

    /**
     * Bootstrap for the decryptor call site: binds static method a, whose descriptor is decoded at
     * runtime, adapted with asType to the requested type. Lookup failures become a
     * RuntimeException naming the requested name and type.
     */
    private static Object c(final MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(
                    LoginHandler2.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00a7\u00c9\u00cb\u00ab\u00cf\u00ee\u00e6\u00fc\u00e8\u00b7\u00f5\u00eb\u00f9\u00f3\u00bc\u00e1\u0103\u0102\u00fa\u0100\u00fa\u00cf", (byte) (115 - 115), 207 - 141), LoginHandler2.class.getClassLoader())
            );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0442\u0447\u0447\u0454\u044b\u0438\u0455\u0452\u045b\u044a\u0456\u00d5", (byte) 0, 66) +
                    name + StringDecoder7.D("\u03ef", (byte) (113 - 113), 68) + type.toString(), ex);
        }
    }

    /**
     * Throws any Throwable without declaring it, since T is inferred as unchecked. The
     * RuntimeException return type lets callers write throw rethrow(x) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Write-once cache slots: index 0 holds the decryptor call site, index 1 the bootstrap handle.
     * A slot stores either a value or the linking error, so a failed link is rethrown on every
     * later call instead of retried.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int i, Object value, LinkageError linkageError) {
            // compareAndSet keeps the first stored cell; a losing thread gets the winner's cell
            // back, so all callers share one result.
            cells.compareAndSet(i, null, new CallSiteCell(value, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The result must be a CallSite whose target type equals the requested type in params[2].
         * Errors pass through; other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... params) {
            try {
                Object callsite = bootstrapMethod.invokeWithArguments(params);
                if (!(callsite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callsite).getTarget().type().equals(params[2])) {
                    throw new WrongMethodTypeException();
                }
                return callsite;
            } catch (Error bootstrapMethodError) {
                throw bootstrapMethodError;
            } catch (Throwable throwableg) {
                throw new BootstrapMethodError(throwableg);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... params) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) params[2]).invoke(bootstrapMethod.invokeWithArguments(params));
            } catch (Error bootstrapMethodError) {
                throw bootstrapMethodError;
            } catch (Throwable throwableg) {
                throw new BootstrapMethodError(throwableg);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype. A LinkageError cause is
         * returned directly; otherwise the cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key gets an extra XOR with 0x5F on top of the constant used in init0.
        long decodedA = key ^ 0x5FL ^ 0x4DECD270178E6EABL;
        // Each slot is decrypted once and cached. Concurrent first calls may both decrypt, and
        // both store the same string.
        if (decrypted[index] == null) {
            Cipher accessor;
            SecretKeyFactory secret;
            try {
                accessor = Cipher.getInstance(new String(new byte[]{
                        (byte) (41 + 27),
                        (byte) (16 + 53),
                        (byte) (23 + 60),
                        (byte) (4 + 43),
                        (byte) (32 + 35),
                        (byte) (42 + 24),
                        (byte) (61 + 6),
                        (byte) (35 + 12),
                        (byte) (60 + 20),
                        'K',
                        (byte) (17 + 50),
                        (byte) (53 + 30),
                        (byte) (8 + 45),
                        (byte) (30 + 50),
                        (byte) (44 + 53),
                        (byte) (76 + 24),
                        (byte) (26 + 74),
                        'i',
                        (byte) (60 + 50),
                        (byte) (43 + 60)
                }, StandardCharsets.UTF_8));
                secret = SecretKeyFactory.getInstance(new String(new byte[]{
                        'D',
                        (byte) (66 + 3),
                        'S'
                }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u0124\u0131\u0130\u00f3\u0133\u012f\u012a\u0133\u013e\u012d\u00fa\u0138\u013c\u0135\u0138\u013e\u0100\u0484\u0489\u0489\u0496\u048d\u047a\u0497\u0494\u049d\u048c\u0498", (byte) 33, 66));
            }
            byte[] anchorLongB = new byte[8];
            // Same big-endian byte split as in init0.
            anchorLongB[0] = (byte) (decodedA >>> 56);
            for (int bi = 1; bi < 8; bi++) {
                anchorLongB[bi] = (byte) (decodedA << bi * 8 >>> 56);
            }
            accessor.init(
                    Cipher.DECRYPT_MODE,
                    secret.generateSecret(new DESKeySpec(anchorLongB)),
                    new IvParameterSpec(new byte[8])
            );
            decrypted[index] = new String(
                    accessor.doFinal(
                            Base64.getDecoder().decode(encrypted[index])
                    ),
                    StandardCharsets.UTF_8
            );
        }

        return decrypted[index];
    }

    // Links the call site to the string decryptor on first use and caches it.
    private static String decryptString(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(linkerMH(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(0, null, linkageError);
            }
        }

        try {
            CallSite callSite = (CallSite) cell.get();
            // The String cast and the int and long arguments must match decryptType() exactly, or
            // invokeExact throws WrongMethodTypeException.
            return (String)
                     callSite
                    .getTarget()
                    .invokeExact(
                            index,
                            key
                    ); }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // Handle to the bootstrap method c, looked up once and cached.
    private static MethodHandle linkerMH() {
        // A reflective lookup failure is converted and cached the same way as the call-site slot.
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LoginHandler2.class,
                        "c", bootstrapType()), null);
            } catch (ReflectiveOperationException opE) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(opE));
            } catch (LinkageError ln) {
                cell = CallSiteCell.keep(1, null, ln);
            }
        }
        return (MethodHandle) cell.get();
    }

}
