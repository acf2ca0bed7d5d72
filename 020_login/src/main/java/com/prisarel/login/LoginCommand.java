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

public class LoginCommand extends BaseCommand {

    public LoginCommand(LoginPlugin plugin) {
        super(plugin, callSite5(0, Long.reverse(6001391282165330729L)), callSite6(1, Long.reverse(6001391282165330729L)),
                false, true, new String[0]);
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        Messenger2.sendMessage(sender,
                Countdown.mode != -1
                        ? callSite0(2, Long.reverse(-5239593387751427287L) ^ Long.reverse(-2017612633061982208L))
                        : callSite1(3, Long.reverse(6001391282165330729L)),
                new Object[0]);
        Logger2.log(sender.getName()
                + (Countdown.mode != -1
                        ? callSite2(4, Long.reverse(-5239593387751427287L) ^ Long.reverse(-2017612633061982208L))
                        : callSite3(5, Long.reverse(-5239593387751427287L) ^ Long.reverse(-2017612633061982208L)))
                + callSite4(6, Long.reverse(6001391282165330729L)), new Object[0]);
        int delay = 60;
        if (args.length > 1) {
            delay = LoginTextUtils.parseIntegerOrDefault(args[1], Integer.valueOf(delay));
        }
        Countdown.start(plugin, delay > 0 ? delay : 60);
    }

    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    // Bootstrap for the invokedynamic string sites; links them to the decrypting method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            Class<LoginCommand> cls = LoginCommand.class;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 49, 65), cls.getClassLoader());
            return new MutableCallSite(lookup.findStatic(cls, methodName, descriptor).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69) + name + StringDecoder7.E("", (byte) 49, 69) + mt.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -7724542177902292243L;
            long key = keySeed ^ 0x2f41abd532383231L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
            for (int part = 0, parts = 1; part < parts; part++) {
                switch (part) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 117, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 117, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 117, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws
            IllegalBlockSizeException,
            BadPaddingException,
            InvalidKeySpecException,
            InvalidKeyException,
            InvalidAlgorithmParameterException {
        key ^= 0x27L;
        key ^= 0x2f41abd532383231L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 33, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        decryptedStrings = new String[7];
        encryptedStrings = new String[7];
        initEncryptedStrings();
    }

    private static final class Linkage
    {
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        private final Object link;
        private final LinkageError error;
        private Linkage(final Object link, final LinkageError error)
        {
            this.link = link;
            this.error = error;
        }
        static Object constant(final MethodHandle bootstrap, final Object... args)
        {
            try
            {
                final MethodType bootstrapType = bootstrap.type();
                if (bootstrapType.parameterCount() < 2 || bootstrapType.parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (final Error error)
            {
                throw error;
            }
            catch (final Throwable ctorCause)
            {
                throw new BootstrapMethodError(ctorCause);
            }
        }
        static LinkageError failure(final ReflectiveOperationException ctorCause)
        {
            if (ctorCause.getCause() instanceof LinkageError)
            {
                return (LinkageError) ctorCause.getCause();
            }
            LinkageError ctor = new IncompatibleClassChangeError(ctorCause.getMessage());
            if (ctorCause instanceof IllegalAccessException) ctor = new IllegalAccessError(ctorCause.getMessage());
            if (ctorCause instanceof NoSuchMethodException) ctor = new NoSuchMethodError(ctorCause.getMessage());
            if (ctorCause instanceof NoSuchFieldException) ctor = new NoSuchFieldError(ctorCause.getMessage());
            ctor.initCause(ctorCause.getCause() == null ? ctorCause : ctorCause.getCause());
            return ctor;
        }
        static Linkage keep(final int index, final Object link, final LinkageError error)
        {
            cells.compareAndSet(index, null, new Linkage(link, error));
            return cells.get(index);
        }
        Object get()
        {
            if (error != null) throw error;
            return link;
        }
        static <T extends Throwable> RuntimeException pass(final Throwable cause) throws T { throw (T) cause; }
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object returnValue = bootstrap.invokeWithArguments(args);
                if (!(returnValue instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                if (!((CallSite) returnValue).getTarget().type().equals(args[2]))
                {
                    throw new WrongMethodTypeException();
                }
                return returnValue;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
    }

    private static String callSite0(int index, long key) {
            Linkage linked = Linkage.cells.get(0);
            if (linked == null) {
                try {
                    linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(0, null, error);
                }
            }
            try {return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);} catch (Throwable s) {throw Linkage.pass(s);}
        }
        private static MethodHandle bootstrapHandle() {
            Linkage linked = Linkage.cells.get(1);
            if (linked == null) {
                try {
                    linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(1, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(1, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class); }
        private static MethodType stringType() { return MethodType.methodType(String.class, int.class, long.class); }
        private static String callSite1(int index, long key) {
            Linkage linked = Linkage.cells.get(2);
            if (linked == null) {
                try {
                    linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(2, null, error);
                }
            }
            try {return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);} catch (Throwable s) {throw Linkage.pass(s);}
        }
        private static String callSite2(int index, long key) {
            Linkage linked = Linkage.cells.get(3);
            if (linked == null) {
                try {
                    linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(3, null, error);
                }
            }
            try {return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);} catch (Throwable s) {throw Linkage.pass(s);}
        }
        private static String callSite3(int index, long key) {
            Linkage linked = Linkage.cells.get(4);
            if (linked == null) {
                try {
                    linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(4, null, error);
                }
            }
            try {return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);} catch (Throwable s) {throw Linkage.pass(s);}
        }
        private static String callSite4(int index, long key) {
            Linkage linked = Linkage.cells.get(5);
            if (linked == null) {
                try {
                    linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(5, null, error);
                }
            }
            try {return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);} catch (Throwable s) {throw Linkage.pass(s);}
        }
        private static String callSite5(int index, long key) {
            Linkage linked = Linkage.cells.get(6);
            if (linked == null) {
                try {
                    linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(6, null, error);
                }
            }
            try {return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);} catch (Throwable s) {throw Linkage.pass(s);}
        }
        private static String callSite6(int index, long key) {
            Linkage linked = Linkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(7, null, error);
                }
            }
            try {return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);} catch (Throwable s) {throw Linkage.pass(s);}
        }
}
