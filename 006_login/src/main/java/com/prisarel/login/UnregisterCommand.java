package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;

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

public class UnregisterCommand extends CommandBase {

    // indexes, array sizes and keys used with the encrypted string table
    private static int usageHintArgsSize;
    private static int consoleNoArgsIndex;
    private static int consolePrefixIndex;
    private static long consolePrefixKey;
    private static int eventPlayerIndex;
    private static long logSeparatorKey;
    private static int usageArgsSize;
    private static int encryptedCount;
    private static int logSeparatorIndex;
    private static int decryptedCount;
    private static String[] encrypted;
    private static int logSeparatorMask;
    private static int consoleArgsIndex;
    private static long keySeed;
    private static int deleteFailedArgsSize;
    private static int eventSourceIndex;
    private static int consolePrefixMask;
    private static int usageMessageIndex;
    private static int usageMessageArgsSize;
    private static long usageFormatKey;
    private static int logPrefixIndex;
    private static String[] decrypted;
    private static int consoleMessageIndex;
    private static int lockedRejectedArgsSize;
    private static int separatorIndex;
    private static long logPrefixKeyMask;
    private static long consoleArgsKey;
    private static int unregisteredArgsSize;
    private static int usageLabelIndex;
    private static int rejectedArgsSize;
    private static int usageHintIndex;
    private static int eventUniqueIdIndex;
    private static long consoleNoArgsKey;
    private static int usageFormatIndex;
    private static int eventNameIndex;
    private static long separatorKey;
    private static long logPrefixKey;
    private static int passwordArgIndex;
    private static int eventArgsSize;
    private static int wrongPasswordArgsSize;
    private static int consoleMessageArgsSize = (4194304 >>> 214 | 4194304 << ~214 + 1) & ~0;

    static {
        consoleMessageIndex = 0 >>> 219 | 0 << ~219 + 1;
        consolePrefixIndex = Integer.reverse(0);
        consolePrefixMask = -1 >>> 78 | -1 << ~78 + 1;
        consolePrefixKey = Long.reverse(-5590693359464323642L);
        consoleArgsIndex = 262144 >>> 114 | 262144 << ~114 + 1;
        consoleArgsKey = Long.reverse(-5590693359464323642L);
        consoleNoArgsIndex = Integer.reverse(1073741824);
        consoleNoArgsKey = Long.reverse(-5590693359464323642L);
        separatorIndex = Integer.reverse(-1073741824);
        separatorKey = Long.reverse(-5590693359464323642L);
        usageFormatIndex = Integer.reverse(536870912);
        usageFormatKey = Long.reverse(-5590693359464323642L);
        usageArgsSize = Integer.reverse(1073741824);
        usageLabelIndex = (0 >>> 103 | 0 << ~103 + 1) & ~0;
        usageHintIndex = Integer.reverse(Integer.MIN_VALUE);
        usageHintArgsSize = Integer.reverse(0);
        usageMessageArgsSize = Integer.reverse(Integer.MIN_VALUE);
        usageMessageIndex = Integer.reverse(0);
        rejectedArgsSize = 0 >>> 4 | 0 << ~4 + 1;
        passwordArgIndex = Integer.reverse(0);
        wrongPasswordArgsSize = 0 >>> 137 | 0 << ~137 + 1;
        eventArgsSize = 134217728 >>> 249 | 134217728 << ~249 + 1;
        eventPlayerIndex = Integer.reverse(0);
        eventUniqueIdIndex = Integer.reverse(Integer.MIN_VALUE);
        eventNameIndex = (524288 >>> 242 | 524288 << ~242 + 1) & ~0;
        eventSourceIndex = Integer.reverse(-1073741824);
        lockedRejectedArgsSize = Integer.reverse(0);
        deleteFailedArgsSize = 0 >>> 245 | 0 << ~245 + 1;
        unregisteredArgsSize = 0 >>> 135 | 0 << -135;
        logPrefixIndex = (320 >>> 198 | 320 << -198) & ~0;
        logPrefixKey = Long.reverse(-7320075616374594106L);
        logPrefixKeyMask = Long.reverse(2882303761517117440L);
        logSeparatorIndex = 24576 >>> 12 | 24576 << ~12 + 1;
        logSeparatorMask = Integer.reverse(-1);
        logSeparatorKey = Long.reverse(-5590693359464323642L);
        decryptedCount = 117440512 >>> 248 | 117440512 << -248;
        encryptedCount = Integer.reverse(-536870912);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public UnregisterCommand(Console console) {
        super(console);
        initialize();
    }

    @Override
    public void execute(Sender sender, String label, String[] args) {
        // only players can run this command
        if (!(sender instanceof LoginPlayer)) {
            Messages message = Messages.shiftD;
            Object[] messageArgs = new Object[consoleMessageArgsSize];
            messageArgs[consoleMessageIndex] = consoleMessagePrefix(consolePrefixIndex & consolePrefixMask, consolePrefixKey)
                    + (args.length > 0 ? consoleArgsText(consoleArgsIndex, consoleArgsKey) : consoleNoArgsText(consoleNoArgsIndex, consoleNoArgsKey))
                    + String.join(argumentSeparator(separatorIndex, separatorKey), args);
            MessageManager.sendMessage(sender, message, messageArgs);
            return;
        }

        LoginPlayer player = (LoginPlayer) sender;

        if (args.length == 0) {
            String format = usageFormat(usageFormatIndex, usageFormatKey);
            Object[] formatArgs = new Object[usageArgsSize];
            formatArgs[usageLabelIndex] = label;
            formatArgs[usageHintIndex] = MessageManager.formatMessageFor(Messages.USAGE, player, new Object[usageHintArgsSize]);
            String usage = String.format(format, formatArgs);
            Messages message = Messages.shiftD;
            Object[] messageArgs = new Object[usageMessageArgsSize];
            messageArgs[usageMessageIndex] = usage;
            MessageManager.sendMessage(player, message, messageArgs);
            return;
        }

        RowCallback row = this.decryptedCache.getStorageProvider().rowFor(player).asRow();

        // the account cannot be unregistered in its current state
        if (!row.usesDefaultAuthMode() || row.hasNoMojangId() && !row.isLinked()) {
            MessageManager.sendMessage(player, Messages.NOT_LOGGED_IN, new Object[rejectedArgsSize]);
            MessageManager.playSound(player, SoundType.FAIL);
            return;
        }

        AccountDatabase accounts = this.decryptedCache.getConfigStore();;

        // the password is invalid
        if (!accounts.checkPassword(row, args[passwordArgIndex])) {
            MessageManager.sendMessage(player, Messages.NOT_REGISTERED, new Object[wrongPasswordArgsSize]);
            MessageManager.playSound(player, SoundType.FAIL);
            return;
        }

        CacheEventBridge aegis = this.decryptedCache;
        EventEnum ee = EventEnum.UNREGISTER;
        Object[] eventArgs = new Object[eventArgsSize];
        eventArgs[eventPlayerIndex] = player;
        eventArgs[eventUniqueIdIndex] = player.getUniqueId();
        eventArgs[eventNameIndex] = player.getName();
        eventArgs[eventSourceIndex] = UnregisterSource.BY_PLAYER;
        if (!aegis.fireEvent(ee, eventArgs)) {
            return;
        }

        synchronized (row.lock) {
            // the account state changed before the lock was taken
            if (!row.usesDefaultAuthMode()) {
                MessageManager.sendMessage(player, Messages.NOT_LOGGED_IN, new Object[lockedRejectedArgsSize]);
                MessageManager.playSound(player, SoundType.FAIL);
                return;
            }

            // the account could not be deleted
            if (!accounts.deleteAccount(row)) {
                MessageManager.sendMessage(player, Messages.NOT_ALLOWED, new Object[deleteFailedArgsSize]);
                MessageManager.playSound(player, SoundType.FAIL);
                return;
            }

            // the account has been unregistered successfully
            player.sendMessage(MessageManager.formatMessageFor(Messages.UNREGISTERED, player, new Object[unregisteredArgsSize]));
            ErrorLogger.log(logPrefix(logPrefixIndex, logPrefixKey ^ logPrefixKeyMask) + player.getName()
                    + logSeparator(logSeparatorIndex & logSeparatorMask, logSeparatorKey) + player.getSessionId());
        }
    }

    // decrypts the string at the given index once and caches it
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = 20L ^ mask ^ 0x7cfbba3d1711afbdL;

        if (decrypted[index] == null) {
            Cipher c;
            SecretKeyFactory f;

            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 114, 66));
            }

            byte[] keyData = new byte[] { (byte) (k >>> 56), (byte) (k << 8 >>> 56), (byte) (k << 16 >>> 56),
                    (byte) (k << 24 >>> 56), (byte) (k << 32 >>> 56), (byte) (k << 40 >>> 56), (byte) (k << 48 >>> 56),
                    (byte) (k << 56 >>> 56) };

            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
            decrypted[index] = new String(c.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 7180566453861193305L;
            long k = keySeed ^ 0x7cfbba3d1711afbdL;

            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyData = new byte[] { (byte) (k >>> 56), (byte) (k << 8 >>> 56), (byte) (k << 16 >>> 56),
                    (byte) (k << 24 >>> 56), (byte) (k << 32 >>> 56), (byte) (k << 40 >>> 56), (byte) (k << 48 >>> 56),
                    (byte) (k << 56 >>> 56) };

            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0:
                    encrypted[0] = StringDecoder7.C("", (byte) 102, 67);
                    encrypted[1] = StringDecoder7.A("", (byte) 102, 65);
                    encrypted[2] = StringDecoder7.B("", (byte) 102, 66);
                    encrypted[3] = StringDecoder7.A("", (byte) 102, 65);
                    encrypted[4] = StringDecoder7.F("", (byte) 102, 70);
                    encrypted[5] = StringDecoder7.F("", (byte) 102, 70);
                    encrypted[6] = StringDecoder7.B("", (byte) 102, 66);
                    break;
                case 1:
                    encrypted[0] = StringDecoder7.F("", (byte) 102, 70);
                    encrypted[1] = StringDecoder7.D("", (byte) 102, 68);
                    encrypted[2] = StringDecoder7.D("", (byte) 102, 68);
                    encrypted[3] = StringDecoder7.E("", (byte) 102, 69);
                    encrypted[4] = StringDecoder7.F("", (byte) 102, 70);
                    encrypted[5] = StringDecoder7.F("", (byte) 102, 70);
                    encrypted[6] = StringDecoder7.F("", (byte) 102, 70);
                    break;
                case 2:
                    encrypted[0] = StringDecoder7.A("", (byte) 102, 65);
                    break;
                case 4:
                    encrypted[0] = StringDecoder7.E("", (byte) 102, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t)  { throw rethrow(t); }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(UnregisterCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 50, 66), UnregisterCommand.class
                            .getClassLoader())).asType(invokedType));

        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 50, 67) + invokedName
                    + StringDecoder7.A("", (byte) 50, 65) + invokedType.toString(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String consoleMessagePrefix(int snum, long lnum) {
        Linkage linkedCall = Linkage.cells.get(0);
        if (linkedCall == null) {
            try {
                linkedCall = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError er) {
                linkedCall = Linkage.keep(0, null, er);
            }
        }
        try {
            return (String) ((CallSite) linkedCall.get()).getTarget().invokeExact(snum, lnum);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage site = Linkage.cells.get(1);
        if (site == null) {
            try {
                site = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(UnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                site = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError er) {
                site = Linkage.keep(1, null, er);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String consoleArgsText(int snum, long lnum) {
        Linkage linkedCall = Linkage.cells.get(2);
        if (linkedCall == null) {
            try {
                linkedCall = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError er) {
                linkedCall = Linkage.keep(2, null, er);
            }
        }
        try {
            return (String) ((CallSite) linkedCall.get()).getTarget().invokeExact(snum, lnum);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String consoleNoArgsText(int snum, long lnum) {
        Linkage linkedCall = Linkage.cells.get(3);
        if (linkedCall == null) {
            try {
                linkedCall = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError er) {
                linkedCall = Linkage.keep(3, null, er);
            }
        }
        try {
            return (String) ((CallSite) linkedCall.get()).getTarget().invokeExact(snum, lnum);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String argumentSeparator(int snum, long lnum) {
        Linkage linkedCall = Linkage.cells.get(4);
        if (linkedCall == null) {
            try {
                linkedCall = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError er) {
                linkedCall = Linkage.keep(4, null, er);
            }
        }
        try {
            return (String) ((CallSite) linkedCall.get()).getTarget().invokeExact(snum, lnum);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String usageFormat(int snum, long lnum) {
        Linkage linkedCall = Linkage.cells.get(5);
        if (linkedCall == null) {
            try {
                linkedCall = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError er) {
                linkedCall = Linkage.keep(5, null, er);
            }
        }
        try {
            return (String) ((CallSite) linkedCall.get()).getTarget().invokeExact(snum, lnum);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String logPrefix(int snum, long lnum) {
        Linkage linkedCall = Linkage.cells.get(6);
        if (linkedCall == null) {
            try {
                linkedCall = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError er) {
                linkedCall = Linkage.keep(6, null, er);
            }
        }
        try {
            return (String) ((CallSite) linkedCall.get()).getTarget().invokeExact(snum, lnum);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String logSeparator(int snum, long lnum) {
        Linkage linkedCall = Linkage.cells.get(7);
        if (linkedCall == null) {
            try {
                linkedCall = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError er) {
                linkedCall = Linkage.keep(7, null, er);
            }
        }
        try {
            return (String) ((CallSite) linkedCall.get()).getTarget().invokeExact(snum, lnum);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static Linkage keep(int i, Object obj, LinkageError linkageError) {
            cells.compareAndSet(i, null, new Linkage(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... objArr) {
            try {
                Object obj = methodHandle.invokeWithArguments(objArr);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(objArr[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objArr) {
            try {
                if (!(methodHandle.type().parameterCount() < 2) && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) objArr[2])
                            .invoke(methodHandle.invokeWithArguments((Object[]) objArr));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null
                    ? reflectiveOperationException
                    : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
