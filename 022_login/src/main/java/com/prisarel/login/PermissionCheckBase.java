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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class PermissionCheckBase implements DecryptingSettings, BaseHandler {

    private static int logSuffixIndexMask;
    private static int argumentIndex;
    private static long unflaggedSecondaryKey;
    private static long logPrefixKey;
    private final String name;
    private static long failureMessageMask;
    private static int firstArgumentSlot;
    private static int flaggedPrimaryIndex = Integer.reverse(0);
    private static long logSuffixKey;
    private static int logSuffixIndex;
    private static int enabledFlag;
    private static int logPrefixIndex;
    private static long unflaggedTertiaryMask;
    private static int flaggedSecondaryIndex;
    private static int argumentCount;
    private static long logMiddleKey;
    private static int flaggedTertiaryIndexMask;
    private static long flaggedPrimaryKey = Long.reverse(5363740905933327061L);
    private static long unflaggedSecondaryMask;
    private static int cacheSize;
    private static int flaggedTertiaryIndex;
    private static int primarySlot;
    private static int tableSize;
    private static long keySeed;
    private static int actionCount;
    private static int failureMessageIndex;
    private static long unflaggedPrimaryMask;
    private final PluginHost owner;
    private static long flaggedSecondaryMask;
    private static long logPrefixMask;
    private static int unflaggedTertiaryIndex;
    private static long flaggedSecondaryKey;
    private static long unflaggedTertiaryKey;
    private static String[] decoded;
    private static int unflaggedSecondaryIndex;
    private static int logMiddleIndex;
    private static long flaggedTertiaryKey;
    private static int unflaggedPrimaryIndex;
    private static String[] encrypted;
    private static long unflaggedPrimaryKey;
    private static long argumentKey;
    private static int nameArgumentSlot;
    private static long logMiddleMask;
    private static long failureMessageKey;
    private static int secondarySlot;

    // Slot indexes and string keys are computed at class load.
    static {
        flaggedSecondaryIndex = (8388608 >>> 151 | 8388608 << ~151 + 1) & ~0;
        flaggedSecondaryKey = Long.reverse(-7750741208969557291L);
        flaggedSecondaryMask = Long.reverse(-2449958197289549824L);
        flaggedTertiaryIndex = (536870912 >>> 156 | 536870912 << -156) & ~0;
        flaggedTertiaryIndexMask = -1 >>> 151 | -1 << -151;
        flaggedTertiaryKey = Long.reverse(5363740905933327061L);
        unflaggedPrimaryIndex = Integer.reverse(-1073741824);
        unflaggedPrimaryKey = Long.reverse(-7750741208969557291L);
        unflaggedPrimaryMask = Long.reverse(-2449958197289549824L);
        unflaggedSecondaryIndex = Integer.reverse(536870912);
        unflaggedSecondaryKey = Long.reverse(-7750741208969557291L);
        unflaggedSecondaryMask = Long.reverse(-2449958197289549824L);
        unflaggedTertiaryIndex = 10240 >>> 171 | 10240 << -171;
        unflaggedTertiaryKey = Long.reverse(-7750741208969557291L);
        unflaggedTertiaryMask = Long.reverse(-2449958197289549824L);
        actionCount = (4 >>> 97 | 4 << ~97 + 1) & ~0;
        primarySlot = Integer.reverse(0);
        secondarySlot = Integer.reverse(Integer.MIN_VALUE);
        argumentCount = 2 >>> 96 | 2 << ~96 + 1;
        firstArgumentSlot = Integer.reverse(0);
        argumentIndex = Integer.reverse(1610612736);
        argumentKey = Long.reverse(5363740905933327061L);
        nameArgumentSlot = Integer.reverse(Integer.MIN_VALUE);
        failureMessageIndex = Integer.reverse(-536870912);
        failureMessageKey = Long.reverse(-7750741208969557291L);
        failureMessageMask = Long.reverse(-2449958197289549824L);
        logPrefixIndex = Integer.reverse(268435456);
        logPrefixKey = Long.reverse(-7750741208969557291L);
        logPrefixMask = Long.reverse(-2449958197289549824L);
        logMiddleIndex = 9437184 >>> 180 | 9437184 << ~180 + 1;
        logMiddleKey = Long.reverse(-7750741208969557291L);
        logMiddleMask = Long.reverse(-2449958197289549824L);
        logSuffixIndex = 2621440 >>> 146 | 2621440 << ~146 + 1;
        logSuffixIndexMask = Integer.reverse(-1);
        logSuffixKey = Long.reverse(5363740905933327061L);
        enabledFlag = (0 >>> 227 | 0 << -227) & ~0;
        cacheSize = Integer.reverse(-805306368);
        tableSize = 704 >>> 38 | 704 << -38;
        decoded = new String[cacheSize];
        encrypted = new String[tableSize];
        init();
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PermissionCheckBase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 56, 70), PermissionCheckBase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 56, 67) + methodName + StringDecoder7.D("", (byte) 56, 68)
                    + type.toString(), e);
        }
    }

    public PermissionCheckBase(PluginHost plugin, String name) {
        this.owner = plugin;
        this.name = name;
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public EncryptedStringCache[] createPackets(CallSiteStrings strings, LoginPlayer player, SessionStore session) {
        String primary, secondary, tertiary;
        if (session.hasLoginFlag()) {
            primary = linkString0(flaggedPrimaryIndex, flaggedPrimaryKey);
            secondary = linkString1(flaggedSecondaryIndex, flaggedSecondaryKey ^ flaggedSecondaryMask);
            tertiary = linkString2(flaggedTertiaryIndex & flaggedTertiaryIndexMask, flaggedTertiaryKey);
        } else {
            primary = linkString3(unflaggedPrimaryIndex, unflaggedPrimaryKey ^ unflaggedPrimaryMask);
            secondary = linkString4(unflaggedSecondaryIndex, unflaggedSecondaryKey ^ unflaggedSecondaryMask);
            tertiary = linkString5(unflaggedTertiaryIndex, unflaggedTertiaryKey ^ unflaggedTertiaryMask);
        }
        process(strings, player, session);
        EncryptedStringCache[] packets = new EncryptedStringCache[actionCount];
        packets[primarySlot] = new EncryptedStringCache(ActionType.PRIMARY, new EncryptedString(primary, tertiary));
        packets[secondarySlot] = new EncryptedStringCache(ActionType.SECONDARY, new EncryptedString(secondary, null));
        return packets;
    }

    public abstract void process(CallSiteStrings strings, LoginPlayer player, SessionStore session);

    @Override
    public void handle(CallSiteStrings strings, LoginPlayer player, SessionStore session, ActionType action) {
        if (action == ActionType.PRIMARY) {
            CommandManager2 commandManager = (CommandManager2) AuthMode2.instance.getCommandManager();
            try {
                String commandName = commandManager.getCommandName();
                String[] arguments = new String[argumentCount];
                arguments[firstArgumentSlot] = linkString6(argumentIndex, argumentKey);
                arguments[nameArgumentSlot] = name;
                commandManager.onCommand(player, commandName, arguments);
            } catch (Exception e) {
                player.sendObject(linkString7(failureMessageIndex, failureMessageKey ^ failureMessageMask));
                PluginLogger.log(
                        linkString8(logPrefixIndex, logPrefixKey ^ logPrefixMask)
                        + commandManager.getCommandName().toLowerCase(Locale.ENGLISH)
                        + linkString9(logMiddleIndex, logMiddleKey ^ logMiddleMask)
                        + player.getName()
                        + linkString10(logSuffixIndex & logSuffixIndexMask, logSuffixKey),
                        e
                );
            }
        }
        BaseHandler.super.handle(strings, player, session, action);
    }

    // Fills the encrypted string table.
    private static void init() {
        try {
            keySeed = -6101596146186324439L;
            long k = keySeed ^ 0x9955ce05a17dd6f4L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 8 * 7);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (k << i * 8 >>> 8 * 7);
            }
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        encrypted[0] = StringDecoder7.C("", (byte) 12, 67);
                        encrypted[1] = StringDecoder7.F("", (byte) 12, 70);
                        encrypted[2] = StringDecoder7.A("", (byte) 12, 65);
                        encrypted[3] = StringDecoder7.E("", (byte) 12, 69);
                        encrypted[4] = StringDecoder7.C("", (byte) 12, 67);
                        encrypted[5] = StringDecoder7.D("", (byte) 12, 68);
                        encrypted[6] = StringDecoder7.A("", (byte) 12, 65);
                        encrypted[7] = StringDecoder7.F("", (byte) 12, 70);
                        encrypted[8] = StringDecoder7.F("", (byte) 12, 70);
                        encrypted[9] = StringDecoder7.C("", (byte) 12, 67);
                        encrypted[10] = StringDecoder7.C("", (byte) 12, 67);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.C("", (byte) 12, 67);
                        encrypted[1] = StringDecoder7.B("", (byte) 12, 66);
                        encrypted[2] = StringDecoder7.D("", (byte) 12, 68);
                        encrypted[3] = StringDecoder7.F("", (byte) 12, 70);
                        encrypted[4] = StringDecoder7.A("", (byte) 12, 65);
                        encrypted[5] = StringDecoder7.C("", (byte) 12, 67);
                        encrypted[6] = StringDecoder7.F("", (byte) 12, 70);
                        encrypted[7] = StringDecoder7.C("", (byte) 12, 67);
                        encrypted[8] = StringDecoder7.D("", (byte) 12, 68);
                        encrypted[9] = StringDecoder7.C("", (byte) 12, 67);
                        encrypted[10] = StringDecoder7.A("", (byte) 12, 65);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.B("", (byte) 12, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable a) {
            throw rethrowUnchecked(a);
        }
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int i, long k)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long u = k ^ 0x7bL ^ 0x9955ce05a17dd6f4L;
        if (decoded[i] == null) {
            Cipher c;
            SecretKeyFactory sk;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 48, 66));
            }
            byte[] x2 = new byte[8];
            x2[0] = (byte) (u >>> 8 * 7);
            for (int j = 1; j < 8; ++j) {
                x2[j] = (byte) (u << j * 8 >>> 8 * 7);
            }
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(x2)), new IvParameterSpec(new byte[8]));
            decoded[i] = new String(c.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decoded[i];
    }

    /**
     * Get the owner of this check.
     *
     * @return the owner
     */
    @Override
    public PluginHost getOwner() {
        return owner;
    }

    public String getName(){
        return name;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkString0(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(0);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(0, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage ba = CallSiteLinkage.cells.get(1);
        if (ba == null) {
            try {
                ba = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PermissionCheckBase.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                ba = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                ba = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) ba.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class,
                long.class
        });
    }

    private static String linkString1(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(2);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(2, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static String linkString2(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(3);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(3, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static String linkString3(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(4);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(4, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static String linkString4(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(5);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(5, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static String linkString5(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(6);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(6, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static String linkString6(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(7);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(7, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static String linkString7(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(8);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(8, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static String linkString8(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(9);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(9, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static String linkString9(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(10);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(10, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static String linkString10(int px, long sl) {
        CallSiteLinkage pc = CallSiteLinkage.cells.get(11);
        if (pc == null)
            try {
                pc = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError ce) {
                pc = CallSiteLinkage.keep(11, null, ce);
            }
        try {
            return (String) ((CallSite) pc.get()).getTarget().invokeExact(px, sl);
        } catch (Throwable cl) {
            throw CallSiteLinkage.pass(cl);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            CallSiteLinkage candidate = new CallSiteLinkage(value, error);
            cells.compareAndSet(id, null, candidate);
            return cells.get(id);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                CallSite callSite = (CallSite) value;
                if (!callSite.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                LinkageError cause = (LinkageError) reflective.getCause();
                return cause;
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
