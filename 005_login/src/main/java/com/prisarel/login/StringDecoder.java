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

public class StringDecoder extends BaseCommand {

    // Decrypts the string at the given index once and caches it; the bootstrap method finds this method by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x20L ^ 0x8632b24af9a4581bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)27, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            return decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        } else {
            return decodedStrings[index];
        }
    }

    private static String[] encodedStrings;
    private static int wrongArgCount;
    private static long fallbackSecondKey;
    private static int fallbackAccessSlot;
    private static long separatorKey;
    private static int fallbackSecondSlot;
    private static int flaggedValueIndex;
    private static int optionCount;
    private static int usageStartMask;
    private static int encodedCount;
    private static long fallbackFirstKey;
    private static int usageFormatIndex;
    private static int syntaxArgCount;
    private static int unflaggedValueMask;
    private static int syntaxSlot;
    private static int usageTextSlot;
    private static int fallbackFirstIndex;
    private static int labelSlot;
    private static int redirectSecondMask;
    private static int redirectFirstIndex;
    private static long noArgsKey;
    private static int fallbackArgCount;
    private static int consoleArgCount = 2048 >>> 139 | 2048 << ~139 + 1;
    private static long redirectCommandKey;
    private static int usageArgCount;
    private static int redirectArgCount;
    private static int usageStartIndex;
    private static int redirectSecondIndex;
    private static int redirectAccessSlot;
    private static long withArgsKey;
    private static long cipherSeed;
    private static int withArgsIndex;
    private static int fallbackStateSlot;
    private static long usageStartKey;
    private static String[] decodedStrings;
    private static int fallbackFirstSlot;
    private static int passwordArgCount;
    private static int consoleTextSlot = Integer.reverse(0);
    private static int usageFormatMask;
    private static int decodedCount;
    private static long fallbackCommandKey;
    private static long separatorKeyMask;
    private static int resultArgCount;
    private static int timeoutArgCount;
    private static long usageFormatKey;
    private static int passwordArgIndex;
    private static int fallbackSecondIndex;
    private static int noArgsIndex;
    private static int fallbackCommandIndex;
    private static int redirectSecondSlot;
    private static int redirectStateSlot;
    private static long fallbackCommandKeyMask;
    private static int separatorIndex;
    private static int formatArgCount;
    private static long redirectSecondKey;
    private static long redirectCommandKeyMask;
    private static int noArgsMask;
    private static long redirectFirstKey;
    private static int redirectCommandIndex;
    private static int redirectFirstSlot;
    private static long flaggedValueKey;
    private static long fallbackSecondKeyMask;
    private static long unflaggedValueKey;
    private static int unflaggedValueIndex;

    public StringDecoder(AuthMode authMode) {
        super(authMode);
    }

    // Fills the table of encrypted strings.
    private static void initStrings(){
        try {

        cipherSeed = 1427105362652468258L;
        long key = cipherSeed ^ 0x8632b24af9a4581bL;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)((int)(key >>> 56));

        for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
        }

        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

        for(int num = 0, count = 1; num < count; ++num) {
            switch(num) {
                case 0 -> {
                    encodedStrings[0] = StringDecoder7.C("", (byte)69, 67);
                    encodedStrings[1] = StringDecoder7.E("", (byte)69, 69);
                    encodedStrings[2] = StringDecoder7.B("", (byte)69, 66);
                    encodedStrings[3] = StringDecoder7.C("", (byte)69, 67);
                    encodedStrings[4] = StringDecoder7.F("", (byte)69, 70);
                    encodedStrings[5] = StringDecoder7.F("", (byte)69, 70);
                    encodedStrings[6] = StringDecoder7.E("", (byte)69, 69);
                    encodedStrings[7] = StringDecoder7.C("", (byte)69, 67);
                    encodedStrings[8] = StringDecoder7.C("", (byte)69, 67);
                    encodedStrings[9] = StringDecoder7.A("", (byte)69, 65);
                    encodedStrings[10] = StringDecoder7.F("", (byte)69, 70);
                    encodedStrings[11] = StringDecoder7.A("", (byte)69, 65);
                    encodedStrings[12] = StringDecoder7.F("", (byte)69, 70);
                }
                case 1 -> {
                    encodedStrings[0] = StringDecoder7.A("", (byte)69, 65);
                    encodedStrings[1] = StringDecoder7.C("", (byte)69, 67);
                    encodedStrings[2] = StringDecoder7.B("", (byte)69, 66);
                    encodedStrings[3] = StringDecoder7.B("", (byte)69, 66);
                    encodedStrings[4] = StringDecoder7.E("", (byte)69, 69);
                    encodedStrings[5] = StringDecoder7.A("", (byte)69, 65);
                    encodedStrings[6] = StringDecoder7.E("", (byte)69, 69);
                    encodedStrings[7] = StringDecoder7.A("", (byte)69, 65);
                    encodedStrings[8] = StringDecoder7.E("", (byte)69, 69);
                    encodedStrings[9] = StringDecoder7.B("", (byte)69, 66);
                    encodedStrings[10] = StringDecoder7.A("", (byte)69, 65);
                    encodedStrings[11] = StringDecoder7.B("", (byte)69, 66);
                    encodedStrings[12] = StringDecoder7.C("", (byte)69, 67);
                }
                case 2 -> encodedStrings[0] = StringDecoder7.A("", (byte)69, 65);
                case 4 -> encodedStrings[0] = StringDecoder7.E("", (byte)69, 69);
                default -> {
                }
            }
        }}
        catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    static {
        usageStartIndex = Integer.reverse(0);
        usageStartMask = -1 >>> 80 | -1 << ~80 + 1;
        usageStartKey = Long.reverse(4623278874482471880L);
        withArgsIndex = Integer.reverse(Integer.MIN_VALUE);
        withArgsKey = Long.reverse(4623278874482471880L);
        noArgsIndex = Integer.reverse(1073741824);
        noArgsMask = Integer.reverse(-1);
        noArgsKey = Long.reverse(4623278874482471880L);
        separatorIndex = Integer.reverse(-1073741824);
        separatorKey = Long.reverse(4911509250634183624L);
        separatorKeyMask = Long.reverse(288230376151711744L);
        redirectCommandIndex = (32768 >>> 205 | 32768 << -205) & ~0;
        redirectCommandKey = Long.reverse(4911509250634183624L);
        redirectCommandKeyMask = Long.reverse(288230376151711744L);
        redirectArgCount = (536870912 >>> 27 | 536870912 << -27) & ~0;
        redirectFirstSlot = (0 >>> 198 | 0 << -198) & ~0;
        redirectFirstIndex = 81920 >>> 206 | 81920 << -206;
        redirectFirstKey = Long.reverse(4623278874482471880L);
        redirectSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        redirectSecondIndex = (805306368 >>> 59 | 805306368 << ~59 + 1) & ~0;
        redirectSecondMask = (-1 >>> 141 | -1 << -141) & ~0;
        redirectSecondKey = Long.reverse(4623278874482471880L);
        redirectStateSlot = Integer.reverse(1073741824);
        redirectAccessSlot = (3145728 >>> 212 | 3145728 << -212) & ~0;
        usageFormatIndex = Integer.reverse(-536870912);
        usageFormatMask = Integer.reverse(-1);
        usageFormatKey = Long.reverse(4623278874482471880L);
        formatArgCount = 8388608 >>> 150 | 8388608 << -150;
        labelSlot = (0 >>> 118 | 0 << -118) & ~0;
        syntaxSlot = 16777216 >>> 88 | 16777216 << -88;
        syntaxArgCount = 0 >>> 15 | 0 << ~15 + 1;
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageTextSlot = (0 >>> 218 | 0 << ~218 + 1) & ~0;
        timeoutArgCount = (0 >>> 212 | 0 << ~212 + 1) & ~0;
        flaggedValueIndex = (4194304 >>> 211 | 4194304 << ~211 + 1) & ~0;
        flaggedValueKey = Long.reverse(4623278874482471880L);
        unflaggedValueIndex = Integer.reverse(-1879048192);
        unflaggedValueMask = -1 >>> 255 | -1 << -255;
        unflaggedValueKey = Long.reverse(4623278874482471880L);
        passwordArgIndex = Integer.reverse(0);
        passwordArgCount = Integer.reverse(0);
        optionCount = Integer.reverse(0);
        wrongArgCount = Integer.reverse(0);
        resultArgCount = 0 >>> 176 | 0 << -176;
        fallbackCommandIndex = 2621440 >>> 178 | 2621440 << -178;
        fallbackCommandKey = Long.reverse(4911509250634183624L);
        fallbackCommandKeyMask = Long.reverse(288230376151711744L);
        fallbackArgCount = (1 >>> 254 | 1 << ~254 + 1) & ~0;
        fallbackFirstSlot = (0 >>> 200 | 0 << ~200 + 1) & ~0;
        fallbackFirstIndex = Integer.reverse(-805306368);
        fallbackFirstKey = Long.reverse(4623278874482471880L);
        fallbackSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        fallbackSecondIndex = Integer.reverse(805306368);
        fallbackSecondKey = Long.reverse(4911509250634183624L);
        fallbackSecondKeyMask = Long.reverse(288230376151711744L);
        fallbackStateSlot = 4194304 >>> 53 | 4194304 << ~53 + 1;
        fallbackAccessSlot = Integer.reverse(-1073741824);
        decodedCount = Integer.reverse(-1342177280);
        encodedCount = (425984 >>> 239 | 425984 << -239) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoder.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)54, 65), StringDecoder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)54, 69) + name + StringDecoder7.E("", (byte)54, 69) + type.toString(), e);
        }
    }

    @Override
    protected void execute(MessageSender4 sender, String label, String[] args) {
        if(!LogCategory.AUTH.isEnabled()) return;
        if(LogCategory.SILENT.isEnabled()) return;

        if (!(sender instanceof AuthPlayer)) {
            ConfigHolder messageKey = ConfigHolder.rawKey;
            Object[] messageArgs = new Object[consoleArgCount];
            messageArgs[consoleTextSlot] = usagePrefix(usageStartIndex & usageStartMask, usageStartKey) + AuthMode.context.get().getName()
                    + (args.length > 0 ? usageWithArgs(withArgsIndex, withArgsKey) : usageNoArgs(noArgsIndex & noArgsMask, noArgsKey))
                    + String.join(usageSeparator(separatorIndex, separatorKey ^ separatorKeyMask), args);
            MessageSender.send(sender, messageKey, messageArgs);
        } else {
            AuthPlayer player = (AuthPlayer) sender;

            SessionManager sessionManager = Linkage.getSessionManager();

            if (!sessionManager.isBypassed(player)) {
                SessionHandle session = sessionManager.requireSession(player);

                SequenceCursor cursor = (SequenceCursor) session.getCursor(AttributeKeyHolder.key);

                if (cursor != null && cursor.currentValue() == PluginContext.current) {

                    AuthMode currentAuthMode = AuthMode.current;
                    String commandName = redirectCommand(redirectCommandIndex, redirectCommandKey ^ redirectCommandKeyMask);
                    String[] commandArgs = new String[redirectArgCount];
                    commandArgs[redirectFirstSlot] = redirectFirstArg(redirectFirstIndex, redirectFirstKey);
                    commandArgs[redirectSecondSlot] = redirectSecondArg(redirectSecondIndex & redirectSecondMask, redirectSecondKey);
                    commandArgs[redirectStateSlot] = Integer.toString(PluginContext.current.getValue());
                    commandArgs[redirectAccessSlot] = Integer.toString(AccessSlot.current.getValue());
                    currentAuthMode.runCommand(player, session, commandName, commandArgs);
                }

            } else if (args.length == 0) {

                String pattern = usageFormat(usageFormatIndex & usageFormatMask, usageFormatKey);

                Object[] messageArgs = new Object[formatArgCount];
                messageArgs[labelSlot] = label;
                messageArgs[syntaxSlot] = MessageSender.getMessage(ConfigHolder.unknownKey, player, new Object[syntaxArgCount]);

                String formattedMessage = String.format(pattern, messageArgs);

                ConfigHolder messageKey = ConfigHolder.rawKey;
                Object[] usageArgs = new Object[usageArgCount];
                usageArgs[usageTextSlot] = formattedMessage;
                MessageSender.send(sender, messageKey, usageArgs);

            } else {
                SessionHandle session = sessionManager.requireSession(player);
                AuthSession authSession = session.getRootState();

                synchronized(authSession.lock) {
                    if (!authSession.isValid()) {
                        MessageSender.send(sender, ConfigHolder.timeoutKey, new Object[timeoutArgCount]);
                        MessageSender.send(player, MessageType.FAILED);
                        return;
                    }
                    UUID mojangId = authSession.getMojangId();
                    if (mojangId != null) {
                        if (mojangId.equals(authSession.getSessionUuid())) {
                            session.getLazyHolder().update(session.isFlagSet() ? flaggedValue(flaggedValueIndex, flaggedValueKey)
                                    : unflaggedValue(unflaggedValueIndex & unflaggedValueMask, unflaggedValueKey));
                            MessageSender.send(sender, MessageType.FAILED);
                            return;
                        }
                        if (authSession.isPending()) {
                            if (!Linkage.getAccountStore().checkPassword(authSession, args[passwordArgIndex])) {
                                MessageSender.send(player, ConfigHolder.passwordKey, new Object[passwordArgCount]);

                                MessageSender.send(player, MessageType.FAILED);
                                return;
                            }

                            authSession.setMojangId(null);

                            if (!Linkage.getAccountStore().checkOption(authSession, new StoreOption[optionCount])) {
                                authSession.setMojangId(mojangId);
                                MessageSender.send(player, ConfigHolder.wrongKey, new Object[wrongArgCount]);

                                MessageSender.send(player, MessageType.FAILED);
                                return;
                            }

                            player.runCommandAsync(MessageSender.getMessage(ConfigHolder.notFoundKey, player, new Object[resultArgCount]));
                            return;
                        }
                    }
                }
                AuthMode currentAuthMode = AuthMode.current;
                String commandName = fallbackCommand(fallbackCommandIndex, fallbackCommandKey ^ fallbackCommandKeyMask);
                String[] commandArgs = new String[fallbackArgCount];
                commandArgs[fallbackFirstSlot] = fallbackFirstArg(fallbackFirstIndex, fallbackFirstKey);
                commandArgs[fallbackSecondSlot] = fallbackSecondArg(fallbackSecondIndex, fallbackSecondKey ^ fallbackSecondKeyMask);
                commandArgs[fallbackStateSlot] = Integer.toString(PluginContext.current.getValue());
                commandArgs[fallbackAccessSlot] = Integer.toString(AccessSlot.current.getValue());
                currentAuthMode.runCommand(player, session, commandName, commandArgs);

            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String usagePrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String usageWithArgs(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String usageNoArgs(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String usageSeparator(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String redirectCommand(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String redirectFirstArg(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String redirectSecondArg(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String usageFormat(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String flaggedValue(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String unflaggedValue(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String fallbackCommand(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String fallbackFirstArg(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String fallbackSecondArg(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
