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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSessionHandler extends AbstractCommand2 {

    private static int keyIntA;
    private static long keyLongA;
    private static int maskIntB;
    private static int maskIntC;
    private static long keyLongB;
    private static int keyIntB;
    private static long keyLongC;
    private static int bootstrapSlotC;
    private static int bootstrapSlotB;
    private static long keyLongD;
    private static long keyLongE;
    private static int keyIntC;
    private static long keyLongF;
    private static int keyIntD;
    private static long keyLongG;
    private static long keyLongH;
    private static int keyIntE;
    private static long keyLongI;
    private static int maskIntD;
    private static int maskIntE;
    private static long keyLongJ;
    private static int bootstrapSlotA;
    private static int sendArgsLength;
    private static int noArgsLength;
    private static long bootstrapSeedA;
    private static int keyIntG;
    private static long keyLongK;
    private static long keyLongL;
    private static int argIndex;
    private static int mismatchArgsLength;
    private static int zeroIndex;
    private static int registerArgsLength;
    private static int formatArgsLength;
    private static int keyIntH;
    private static long keyLongM;
    private static int keyIntI;
    private static long keyLongN;
    private static long keyLongO;
    private static int keyIntJ;
    private static long keyLongP;
    private static long keyLongQ;
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static long cipherSeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int signBitMask = Integer.reverse(Integer.MIN_VALUE);

    static {
        bootstrapSlotC = 0;
        keyIntA = 0;
        keyLongA = Long.reverse(-2693870289279212460L);
        maskIntB = 1;
        maskIntC = -1;
        keyLongB = Long.reverse(-2693870289279212460L);
        keyIntB = 2;
        keyLongC = Long.reverse(-2693870289279212460L);
        bootstrapSlotB = 3;
        keyLongD = Long.reverse(7105962499878986836L);
        keyLongE = Long.reverse(-5188146770730811392L);
        keyIntC = 4;
        keyLongF = Long.reverse(-2693870289279212460L);
        keyIntD = 5;
        keyLongG = Long.reverse(7105962499878986836L);
        keyLongH = Long.reverse(-5188146770730811392L);
        keyIntE = 6;
        keyLongI = Long.reverse(-2693870289279212460L);
        maskIntD = 7;
        maskIntE = -1;
        keyLongJ = Long.reverse(-2693870289279212460L);
        sendArgsLength = 0;
        noArgsLength = 0;
        bootstrapSlotA = 8;
        bootstrapSeedA = Long.reverse(-2693870289279212460L);
        keyIntG = 9;
        keyLongK = Long.reverse(7105962499878986836L);
        keyLongL = Long.reverse(-5188146770730811392L);
        argIndex = 0;
        mismatchArgsLength = 0;
        zeroIndex = 0;
        registerArgsLength = 0;
        formatArgsLength = 0;
        keyIntH = 10;
        keyLongM = Long.reverse(-2693870289279212460L);
        keyIntI = 11;
        keyLongN = Long.reverse(7105962499878986836L);
        keyLongO = Long.reverse(-5188146770730811392L);
        keyIntJ = 12;
        keyLongP = Long.reverse(7105962499878986836L);
        keyLongQ = Long.reverse(-5188146770730811392L);
        decodedStringCount = 13;
        encodedStringCount = 13;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStringTables();
    }

    @Override
    protected void handleCommand(CommandSender3 sender, String label, String[] args) {
        if (!LoginSettings.ENABLED.get()) {
            return;
        }
        if (LoginSettings.BYPASS.get()) {
            return;
        }

        if (!(sender instanceof PlayerSession)) {
            MessageKey prefix = MessageKey.DEFAULT;
            Object[] replacements = new Object[signBitMask];
            String arg0 = decryptSite0(keyIntA, keyLongA);
            String text = CommandKind.prefixes.current().getText();
            String arg2 = args.length > 0
                    ? decryptSite1(maskIntB & maskIntC, keyLongB)
                    : decryptSite2(keyIntB, keyLongC);
            String arg3 = decryptSite3(bootstrapSlotB, keyLongD ^ keyLongE);
            replacements[bootstrapSlotC] = arg0 + text + arg2 + String.join(arg3, args);
            MessageHelper.sendMessage(sender, prefix, replacements);
            return;
        }

        PlayerSession session = (PlayerSession) sender;
        SessionCache authenticator = AccountRegistry.getSessions();
        if (!authenticator.hasSession(session)) {
            DataStore cachedData = authenticator.requireSession(session);
            EncryptedStringCursor cursor = (EncryptedStringCursor) cachedData.getValueOf(DataKey.ENCODED_CURSOR);
            if (cursor != null && cursor.currentText() == PluginContext.instance) {
                CommandKind.dispatcher.dispatch(session, decryptSite4(keyIntC, keyLongF), new String[]{decryptSite5(keyIntD, keyLongG ^ keyLongH), decryptSite6(keyIntE, keyLongI), Integer.toString(PluginContext.instance.getId()), Integer.toString(HandlerPhaseKind.current.getOrdinal())});
            }
            return;
        }

        if (args.length == 0) {
            String usage = decryptSite7(maskIntD & maskIntE, keyLongJ);
            String translatedUsage = String.format(usage, label, MessageHelper.formatMessage(MessageKey.USAGE, session, new Object[sendArgsLength]));
            MessageHelper.sendMessage(sender, MessageKey.DEFAULT, new Object[] { translatedUsage });
            return;
        }

        DataStore data = authenticator.requireSession(session);
        AccountInfo account = data.getAccountProfile();

        synchronized (account.lock) {
            if (!account.isValid()) {
                MessageHelper.sendMessage(sender, MessageKey.NO_SESSION, new Object[noArgsLength]);
                MessageHelper.sendResult(session, ResultCode.FAILURE);
                return;
            }

            UUID fromMojang = account.getMojangId();
            if (fromMojang != null) {
                if (fromMojang.equals(account.getUniqueId())) {
                    String log = data.isReady() ? decryptSite8(bootstrapSlotA, bootstrapSeedA) : decryptSite9(keyIntG, keyLongK ^ keyLongL);
                    session.log(log);
                    MessageHelper.sendResult(sender, ResultCode.FAILURE);
                    return;
                }

                if (account.needsRegistration()) {
                    // registering: check the password, then unlink the Mojang id
                    if (AccountRegistry.getAuthenticator().verify(account, args[argIndex])) {
                        account.setMojangId(null);

                        if (AccountRegistry.getAuthenticator().update(account, new PluginHolder[zeroIndex])) {
                            session.connectTo(MessageHelper.formatMessage(MessageKey.CONNECT, session, new Object[formatArgsLength]));
                        } else {
                            account.setMojangId(fromMojang);
                            MessageHelper.sendMessage(session, MessageKey.BOUND, new Object[registerArgsLength]);
                            MessageHelper.sendResult(session, ResultCode.FAILURE);
                        }

                    } else {
                        MessageHelper.sendMessage(session, MessageKey.MISMATCH, new Object[mismatchArgsLength]);
                        MessageHelper.sendResult(session, ResultCode.FAILURE);
                    }

                    return;
                }
            }
        }

        CommandKind.dispatcher.dispatch(session, decryptSite10(keyIntH, keyLongM), new String[]{decryptSite11(keyIntI, keyLongN ^ keyLongO), decryptSite12(keyIntJ, keyLongP ^ keyLongQ), Integer.toString(PluginContext.instance.getId()), Integer.toString(HandlerPhaseKind.current.getOrdinal())});
    }

    public LoginSessionHandler(CommandKind commandKind) {
        super(commandKind);
    }


    // --- Indified handlers ----------------------------------------------------------------------

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle target =
                    caller.findStatic(
                            LoginSessionHandler.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("",
                                            (byte) 41, 68),
                                    LoginSessionHandler.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("",
                            (byte) 41, 70)
                            + name + StringDecoder7.C("",
                            (byte) 41, 67) + type.toString(), e);
        }
    }

    // --- String decryption API ------------------------------------------------------------------


    private static void initStringTables() {
        try {
            long base = 3036852238997698886L;
            cipherSeed = base;
            long key = base ^ 0xD8E2B6789C39C00FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), iv);


            int ec = 1;
            for (int i = 0; i < ec; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] =
                                StringDecoder7.B("",
                                        (byte) 102, 66);
                        encodedStrings[1] =
                                StringDecoder7.F("",
                                        (byte) 102, 70);
                        encodedStrings[2] =
                                StringDecoder7.D("",
                                        (byte) 102, 68);
                        encodedStrings[3] =
                                StringDecoder7.F("",
                                        (byte) 102, 70);
                        encodedStrings[4] =
                                StringDecoder7.C("",
                                        (byte) 102, 67);
                        encodedStrings[5] =
                                StringDecoder7.E("",
                                        (byte) 102, 69);
                        encodedStrings[6] =
                                StringDecoder7.F("",
                                        (byte) 102, 70);
                        encodedStrings[7] =
                                StringDecoder7.A("",
                                        (byte) 102, 65);
                        encodedStrings[8] =
                                StringDecoder7.C("",
                                        (byte) 102, 67);
                        encodedStrings[9] =
                                StringDecoder7.D("",
                                        (byte) 102, 68);
                        encodedStrings[10] =
                                StringDecoder7.A("",
                                        (byte) 102, 65);
                        encodedStrings[11] =
                                StringDecoder7.F("",
                                        (byte) 102, 70);
                        encodedStrings[12] =
                                StringDecoder7.C("",
                                        (byte) 102, 67);
                        break;
                    case 1:
                        encodedStrings[0] =
                                StringDecoder7.A("",
                                        (byte) 102, 65);
                        encodedStrings[1] =
                                StringDecoder7.A("",
                                        (byte) 102, 65);
                        encodedStrings[2] =
                                StringDecoder7.D("",
                                        (byte) 102, 68);
                        encodedStrings[3] =
                                StringDecoder7.A("",
                                        (byte) 102, 65);
                        encodedStrings[4] =
                                StringDecoder7.D("",
                                        (byte) 102, 68);
                        encodedStrings[5] =
                                StringDecoder7.B("",
                                        (byte) 102, 66);
                        encodedStrings[6] =
                                StringDecoder7.C("",
                                        (byte) 102, 67);
                        encodedStrings[7] =
                                StringDecoder7.D("",
                                        (byte) 102, 68);
                        encodedStrings[8] =
                                StringDecoder7.F("",
                                        (byte) 102, 70);
                        encodedStrings[9] =
                                StringDecoder7.E("",
                                        (byte) 102, 69);
                        encodedStrings[10] =
                                StringDecoder7.C("",
                                        (byte) 102, 67);
                        encodedStrings[11] =
                                StringDecoder7.B("",
                                        (byte) 102, 66);
                        encodedStrings[12] =
                                StringDecoder7.B("",
                                        (byte) 102, 66);
                        break;
                    case 2:
                        encodedStrings[0] =
                                StringDecoder7.D("",
                                        (byte) 102, 68);
                        break;
                    case 4:
                        encodedStrings[0] =
                                StringDecoder7.A("",
                                        (byte) 102, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bound by name from bootstrapCallSite; decrypts and caches the string with the given id.
    private static String a(
            int id, long key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long explicitKey = 0x1D;
        long finalKey = (key ^ explicitKey) ^ 0xD8E2B6789C39C00FL;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.B("",
                                (byte) 19, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((finalKey << (i * 8)) >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), iv);
            decodedStrings[id] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType bootstrapType = bootstrapType();
                MethodHandle handle = lookup.findStatic(LoginSessionHandler.class, "", bootstrapType);
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringSiteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decryptSite0(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite1(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(2, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite2(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(3, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite3(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(4, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite4(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(5, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite5(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(6, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite6(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(7, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite7(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(8, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite8(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(9, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite9(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(10, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite10(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(11, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite11(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(12, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite12(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType castType = stringSiteType();
                Object callSite = CallSiteCache.site(bootstrapHandle, lookup, "", castType);
                cache = CallSiteCache.keep(13, callSite, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // --- Support types --------------------------------------------------------------------------

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4 + 10);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object v, LinkageError e) {
            value = v;
            error = e;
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
                Object declaredType = args[2];
                if (!((CallSite) result).getTarget().type().equals(declaredType)) {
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
                MethodType bootstrapType = bootstrap.type();
                if (bootstrapType.parameterCount() < 2 || bootstrapType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> constantType = (Class<?>) args[2];
                return MethodHandles.identity(constantType).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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
