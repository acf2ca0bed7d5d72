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

public class LoginCommand7 extends AbstractCommand {
    private static int secondAliasIndexMask;
    private static int secondaryFlag;
    private static long optionMessageKeyMask;
    private static int secondAliasSlot;
    private static long defaultMessageKey;
    private static String[] encryptedStrings;
    private static int secondAliasIndex;
    private static long firstAliasKey;
    private static int optionLengthBound;
    private static int defaultMessageIndex;
    private static long optionKey;
    private static int nameIndex = Integer.reverse(0);
    private static int encryptedCount;
    private static int optionMatched;
    private static int messageArgCount;
    private static int replyArgCount;
    private static int optionMessageIndex;
    private static long nameKey = Long.reverse(-3810650553966293484L);
    private static String[] decryptedStrings;
    private static long optionMessageKey;
    private static int optionIndexMask;
    private static int decryptedCount;
    private static int firstAliasSlot;
    private static int firstAliasIndex;
    private static int primaryFlag;
    private static long textKey;
    private static int aliasCount;
    private static long nameKeyMask = Long.reverse(4755801206503243776L);
    private static long tableSeed;
    private static long secondAliasKey;
    private static long textKeyMask;
    private static int optionUnmatched;
    private static int textIndex = 128 >>> 103 | 128 << -103;
    private static int optionArgIndex;
    private static int optionIndex;

    static {
        textKey = Long.reverse(-3810650553966293484L);
        textKeyMask = Long.reverse(4755801206503243776L);
        primaryFlag = Integer.reverse(0);
        secondaryFlag = Integer.reverse(0);
        aliasCount = Integer.reverse(1073741824);
        firstAliasSlot = Integer.reverse(0);
        firstAliasIndex = Integer.reverse(1073741824);
        firstAliasKey = Long.reverse(-8566451760469537260L);
        secondAliasSlot = Integer.reverse(Integer.MIN_VALUE);
        secondAliasIndex = Integer.reverse(-1073741824);
        secondAliasIndexMask = -1 >>> 32 | -1 << -32;
        secondAliasKey = Long.reverse(-8566451760469537260L);
        optionLengthBound = Integer.reverse(Integer.MIN_VALUE);
        optionArgIndex = 4 >>> 2 | 4 << ~2 + 1;
        optionIndex = Integer.reverse(536870912);
        optionIndexMask = -1 >>> 100 | -1 << ~100 + 1;
        optionKey = Long.reverse(-8566451760469537260L);
        optionMatched = (536870912 >>> 61 | 536870912 << ~61 + 1) & ~0;
        optionUnmatched = (0 >>> 186 | 0 << -186) & ~0;
        optionMessageIndex = 160 >>> 37 | 160 << -37;
        optionMessageKey = Long.reverse(-3810650553966293484L);
        optionMessageKeyMask = Long.reverse(4755801206503243776L);
        defaultMessageIndex = Integer.reverse(1610612736);
        defaultMessageKey = Long.reverse(-8566451760469537260L);
        messageArgCount = 0 >>> 70 | 0 << -70;
        replyArgCount = Integer.reverse(0);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = 29360128 >>> 246 | 29360128 << -246;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initTables();
    }

    /**
     * Decrypts the string table entry at the given index and caches the result.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 66 ^ 0xe7df3e948eb3299eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 72, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            Key secretKey = secretKeyFactory.generateSecret(desKeySpec);

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            byte[] decodedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String method, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 55, 68), LoginCommand7.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 55, 69) + method + StringDecoder7.A("", (byte) 55, 65) + methodType.toString(), exception);
        }
    }

    @Override
    public void perform(CommandSender3 sender, String[] args) {
        int option = args.length > optionLengthBound && args[optionArgIndex].equalsIgnoreCase(stringSite0(optionIndex & optionIndexMask, optionKey)) ? optionMatched : optionUnmatched;
        if (!(option != 0 ? StatusResolver.resolveSetting(plugin) : StatusResolver.resolveStatus(plugin)).isEnabled()) {
            MessageSender.sendMessage(sender, option != 0 ? stringSite1(optionMessageIndex, optionMessageKey ^ optionMessageKeyMask) : stringSite2(defaultMessageIndex, defaultMessageKey), new Object[messageArgCount]);
            MessageSender.sendLevel(sender, MessageLevel.FAILURE);
            return;
        }
        MessageSender.sendKey(sender, MessageKeys.CONFIRMATION, new Object[replyArgCount]);
        MessageSender.sendLevel(sender, MessageLevel.SUCCESS);
    }

    public LoginCommand7(PluginContext3 plugin) {
        super(plugin, stringSite3(nameIndex, nameKey ^ nameKeyMask), stringSite4(textIndex, textKey ^ textKeyMask), primaryFlag != 0, secondaryFlag != 0, buildAliases());
    }

    private static String[] buildAliases() {
        String[] aliases = new String[aliasCount];
        aliases[firstAliasSlot] = stringSite5(firstAliasIndex, firstAliasKey);
        aliases[secondAliasSlot] = stringSite6(secondAliasIndex & secondAliasIndexMask, secondAliasKey);
        return aliases;
    }

    /**
     * Fills the table of encrypted strings that {@link #a(int, long)} decrypts on demand.
     */
    private static void initTables() {
        try {
            tableSeed = 2914266441083238611L;
            long key = tableSeed ^ 0xe7df3e948eb3299eL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            Key secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 103, 66);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 103, 68);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stringSite0(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache site = CallSiteCache.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand7.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                site = CallSiteCache.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown on each use.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
