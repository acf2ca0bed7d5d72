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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptCommand extends AbstractCommand3 {

    private static long logTextKeyB;
    private static long messageKey;
    private static long logTextKeyA;
    private static int messageStateGuard;
    private static long nameKeyA;
    private static long altMessageKeyA;
    private static int nameIndex = Integer.reverse(0);
    private static int defaultDuration;
    private static int secondaryFlag;
    private static long nameKeyB;
    private static long logSuffixKeyB;
    private static int primaryFlag;
    private static int fallbackDuration;
    private static int aliasCount;
    private static int permissionIndexA;
    private static int permissionIndexB;
    private static int altLogTextIndex;
    private static int messageIndex;
    private static String[] encrypted;
    private static int logSuffixIndex;
    private static int logTextIndex;
    private static String[] decrypted;
    private static int durationArgIndex;
    private static long keySeed;
    private static int decryptedCount;
    private static int messageArgCount;
    private static int encryptedCount;
    private static long altLogTextKey;
    private static int logStateGuard;
    private static long permissionKey;
    private static long logSuffixKeyA;
    private static int altMessageIndex;
    private static long altMessageKeyB;
    private static int logArgCount;
    private static int argCountThreshold;

    static {
        nameKeyA = Long.reverse(-7529683905585002366L);
        nameKeyB = Long.reverse(-6485183463413514240L);
        permissionIndexA = Integer.reverse(Integer.MIN_VALUE);
        permissionIndexB = Integer.reverse(-1);
        permissionKey = Long.reverse(3567185576255899778L);
        primaryFlag = Integer.reverse(0);
        secondaryFlag = Integer.reverse(Integer.MIN_VALUE);
        aliasCount = Integer.reverse(0);
        messageStateGuard = Integer.reverse(-1);
        messageIndex = Integer.reverse(1073741824);
        messageKey = Long.reverse(3567185576255899778L);
        altMessageIndex = 12 >>> 66 | 12 << -66;
        altMessageKeyA = Long.reverse(-7529683905585002366L);
        altMessageKeyB = Long.reverse(-6485183463413514240L);
        messageArgCount = 0 >>> 201 | 0 << ~201 + 1;
        logStateGuard = (-1 >>> 120 | -1 << -120) & ~0;
        logTextIndex = Integer.reverse(536870912);
        logTextKeyA = Long.reverse(-7529683905585002366L);
        logTextKeyB = Long.reverse(-6485183463413514240L);
        altLogTextIndex = Integer.reverse(-1610612736);
        altLogTextKey = Long.reverse(3567185576255899778L);
        logSuffixIndex = (384 >>> 6 | 384 << ~6 + 1) & ~0;
        logSuffixKeyA = Long.reverse(-7529683905585002366L);
        logSuffixKeyB = Long.reverse(-6485183463413514240L);
        logArgCount = 0 >>> 196 | 0 << -196;
        defaultDuration = 240 >>> 130 | 240 << -130;
        argCountThreshold = Integer.reverse(Integer.MIN_VALUE);
        durationArgIndex = Integer.reverse(Integer.MIN_VALUE);
        fallbackDuration = Integer.reverse(1006632960);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = 3584 >>> 41 | 3584 << -41;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = 4688956412226470377L;
            long decryptionKey = keySeed ^ 0x3cae8fddaf27182dL;

            // string decryption setup
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // DES key bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first case runs
            int caseCount = 1;
            for (int step = 0; step < caseCount; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 30, 65);
                        encrypted[1] = StringDecoder7.E("", (byte) 30, 69);
                        encrypted[2] = StringDecoder7.F("", (byte) 30, 70);
                        encrypted[3] = StringDecoder7.D("", (byte) 30, 68);
                        encrypted[4] = StringDecoder7.E("", (byte) 30, 69);
                        encrypted[5] = StringDecoder7.C("", (byte) 30, 67);
                        encrypted[6] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 30, 70);
                        encrypted[1] = StringDecoder7.F("", (byte) 30, 70);
                        encrypted[2] = StringDecoder7.E("", (byte) 30, 69);
                        encrypted[3] = StringDecoder7.F("", (byte) 30, 70);
                        encrypted[4] = StringDecoder7.E("", (byte) 30, 69);
                        encrypted[5] = StringDecoder7.A("", (byte) 30, 65);
                        encrypted[6] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public StringDecryptCommand(Session session) {
        super(
                session,
                decryptSite5(nameIndex, nameKeyA ^ nameKeyB),
                decryptSite6(permissionIndexA & permissionIndexB, permissionKey),
                primaryFlag != 0,
                secondaryFlag != 0,
                new String[aliasCount]
        );
    }

    @Override
    public void run(CommandSender3 sender, String[] args) {

        Messages.send(
                sender,
                (LoginScreenTimer.state != messageStateGuard
                        ? decryptSite0(messageIndex, messageKey)
                        : decryptSite1(altMessageIndex, altMessageKeyA ^ altMessageKeyB)
                ),
                new Object[messageArgCount]
        );

        Logger2.log(sender.getName() + (LoginScreenTimer.state != logStateGuard ? decryptSite2(logTextIndex, logTextKeyA ^ logTextKeyB) : decryptSite3(altLogTextIndex, altLogTextKey)) + decryptSite4(logSuffixIndex, logSuffixKeyA ^ logSuffixKeyB), new Object[logArgCount]);
        int duration = defaultDuration;
        if (args.length > argCountThreshold) {
            duration = Ip.parseInt(
                    args[durationArgIndex],
                    Integer.valueOf(duration)
            );
        }

        LoginScreenTimer.startCountdown(
                session,
                duration > 0 ? duration : fallbackDuration
        );
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String alias, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(StringDecryptCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 38, 67), StringDecryptCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69) + alias + StringDecoder7.D("", (byte) 38, 68) + type.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dcKey = key ^ 0x65L ^ 0x3cae8fddaf27182dL;

        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                 cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                 keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 51, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (dcKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (dcKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int i, long l) {
        StringDecryptCommand.LinkageCell linkageCell = StringDecryptCommand.LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        0,
                        StringDecryptCommand.LinkageCell.site(
                                StringDecryptCommand.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                StringDecryptCommand.decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        0, null, linkageError
                );
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw StringDecryptCommand.LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        StringDecryptCommand.LinkageCell linkageCell = StringDecryptCommand.LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        1,
                        MethodHandles.lookup().findStatic(StringDecryptCommand.class, "", StringDecryptCommand.bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        1, null, StringDecryptCommand.LinkageCell.failure(reflectiveOperationException)
                );
            } catch (LinkageError linkageError) {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        1, null, linkageError
                );
            }
        }
        return (MethodHandle) linkageCell.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArr = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArr);
    }

    private static MethodType decryptType() {
        Class[] clsArr = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArr);
    }

    private static String decryptSite1(int i, long l) {
        StringDecryptCommand.LinkageCell linkageCell = StringDecryptCommand.LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        2,
                        StringDecryptCommand.LinkageCell.site(
                                StringDecryptCommand.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                StringDecryptCommand.decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        2, null, linkageError
                );
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw StringDecryptCommand.LinkageCell.pass(throwable);
        }
    }

    private static String decryptSite2(int i, long l) {
        StringDecryptCommand.LinkageCell linkageCell = StringDecryptCommand.LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        3,
                        StringDecryptCommand.LinkageCell.site(
                                StringDecryptCommand.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                StringDecryptCommand.decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        3, null, linkageError
                );
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw StringDecryptCommand.LinkageCell.pass(throwable);
        }
    }

    private static String decryptSite3(int i, long l) {
        StringDecryptCommand.LinkageCell linkageCell = StringDecryptCommand.LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        4,
                        StringDecryptCommand.LinkageCell.site(
                                StringDecryptCommand.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                StringDecryptCommand.decryptType()
                        ),
                        null
                );
            } catch ( LinkageError linkageError) {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        4, null, linkageError
                );
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw StringDecryptCommand.LinkageCell.pass(throwable);
        }
    }

    private static String decryptSite4(int i, long l) {
        StringDecryptCommand.LinkageCell linkageCell = StringDecryptCommand.LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        5,
                        StringDecryptCommand.LinkageCell.site(
                                StringDecryptCommand.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                StringDecryptCommand.decryptType()
                        ),
                        null
                );
            } catch ( LinkageError linkageError) {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        5, null, linkageError
                );
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw StringDecryptCommand.LinkageCell.pass(throwable);
        }
    }

    private static String decryptSite5(int i, long l) {
        StringDecryptCommand.LinkageCell linkageCell = StringDecryptCommand.LinkageCell.cells.get(6);
        if (linkageCell == null) {
            try {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        6,
                        StringDecryptCommand.LinkageCell.site(
                                StringDecryptCommand.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                StringDecryptCommand.decryptType()
                        ),
                        null
                );
            } catch ( LinkageError linkageError) {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        6, null, linkageError
                );
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw StringDecryptCommand.LinkageCell.pass(throwable);
        }
    }

    private static String decryptSite6(int i, long l) {
        StringDecryptCommand.LinkageCell linkageCell = StringDecryptCommand.LinkageCell.cells.get(7);
        if (linkageCell == null) {
            try {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        7,
                        StringDecryptCommand.LinkageCell.site(
                                StringDecryptCommand.bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                StringDecryptCommand.decryptType()
                        ),
                        null
                );
            } catch ( LinkageError linkageError) {
                linkageCell = StringDecryptCommand.LinkageCell.keep(
                        7, null, linkageError
                );
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw StringDecryptCommand.LinkageCell.pass(throwable);
        }
    }

    private static final class LinkageCell {

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(8);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle method, Object... args) {
            try {
                Object callSite = method.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                MethodHandle r = MethodHandles.identity((Class)args[2]);
                Object found = method.invokeWithArguments(args);
                return r.invoke(found);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) return (LinkageError)reflectiveOperationException.getCause();

            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T)thr;
        }

    }
}
