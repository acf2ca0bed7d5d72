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

public class LoginCommand2
        extends BaseCommand {
    private static long secondAliasKey;
    private static int firstAliasSlot;
    private static int decryptedCount;
    private static long descriptionMask;
    private static int descriptionIndex;
    private static int aliasCount;
    private static int secondaryFlag;
    private static int nameIndex = Integer.reverse(0);
    private static int firstAliasIndex;
    private static int failureMask;
    private static long descriptionKey;
    private static int encryptedCount;
    private static long nameKey = Long.reverse(-1443469051109761782L);
    private static int firstAliasMask;
    private static String[] decrypted;
    private static int secondAliasIndex;
    private static int primaryFlag;
    private static int secondAliasSlot;
    private static long failureKey;
    private static long firstAliasKey;
    private static int failureIndex;
    private static String[] encrypted;
    private static long seed;
    private static int argumentCount;

    static {
        descriptionIndex = Integer.reverse(Integer.MIN_VALUE);
        descriptionKey = Long.reverse(1294719522331499786L);
        descriptionMask = Long.reverse(-432345564227567616L);
        primaryFlag = Integer.reverse(0);
        secondaryFlag = Integer.reverse(0);
        aliasCount = (1024 >>> 201 | 1024 << ~201 + 1) & ~0;
        firstAliasSlot = 0 >>> 176 | 0 << -176;
        firstAliasIndex = Integer.reverse(1073741824);
        firstAliasMask = -1 >>> 143 | -1 << -143;
        firstAliasKey = Long.reverse(-1443469051109761782L);
        secondAliasSlot = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;
        secondAliasIndex = 384 >>> 231 | 384 << ~231 + 1;
        secondAliasKey = Long.reverse(-1443469051109761782L);
        failureIndex = Integer.reverse(536870912);
        failureMask = -1 >>> 247 | -1 << ~247 + 1;
        failureKey = Long.reverse(-1443469051109761782L);
        argumentCount = Integer.reverse(0);
        decryptedCount = Integer.reverse(-1610612736);
        encryptedCount = Integer.reverse(-1610612736);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncrypted();
    }

    public LoginCommand2(AuthPlugin plugin) {
        super(plugin, LoginCommand2.nameText(nameIndex, nameKey),
                LoginCommand2.descriptionText(descriptionIndex, descriptionKey ^ descriptionMask),
                primaryFlag != 0, secondaryFlag != 0, LoginCommand2.createAliases());
    }

    private static String[] createAliases() {
        String[] aliases = new String[aliasCount];
        aliases[firstAliasSlot] = LoginCommand2.firstAliasText(firstAliasIndex & firstAliasMask, firstAliasKey);
        aliases[secondAliasSlot] = LoginCommand2.secondAliasText(secondAliasIndex, secondAliasKey);
        return aliases;
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        if (!CacheUpdater.update(this.plugin)) {
            sender.sendMessage(LoginCommand2.failureText(failureIndex & failureMask, failureKey));
            CommandRunner.finish(sender, LogLevel.FAILURE);
            return;
        }
        CommandRunner.send(sender, ErrorMessage.COMPLETED, new Object[argumentCount]);
        CommandRunner.finish(sender, LogLevel.SUCCESS);
    }

    // Bootstrap for the call sites that resolve the encrypted strings.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 83, 66),
                            LoginCommand2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 83, 66) + name
                    + StringDecoder7.A("", (byte) 83, 65) + methodType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x5fL ^ 0x10de1f216c4e7572L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derived << position * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void loadEncrypted() {
        try {
            seed = 5816586101227515784L;
            long key = seed ^ 0x10de1f216c4e7572L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        encrypted[0] = StringDecoder7.C("", (byte) 116, 67);
                        encrypted[1] = StringDecoder7.E("", (byte) 116, 69);
                        encrypted[2] = StringDecoder7.F("", (byte) 116, 70);
                        encrypted[3] = StringDecoder7.E("", (byte) 116, 69);
                        encrypted[4] = StringDecoder7.F("", (byte) 116, 70);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.F("", (byte) 116, 70);
                        encrypted[1] = StringDecoder7.E("", (byte) 116, 69);
                        encrypted[2] = StringDecoder7.F("", (byte) 116, 70);
                        encrypted[3] = StringDecoder7.B("", (byte) 116, 66);
                        encrypted[4] = StringDecoder7.D("", (byte) 116, 68);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.F("", (byte) 116, 70);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.C("", (byte) 116, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw LoginCommand2.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String nameText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(LoginCommand2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand2.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand2.class, "", LoginCommand2.bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType textType() {
        Class<?>[] classArray = {int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static String descriptionText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(LoginCommand2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand2.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String firstAliasText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(LoginCommand2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand2.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String secondAliasText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(LoginCommand2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand2.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String failureText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(LoginCommand2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand2.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Holds a lazily linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
