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

import lombok.Generated;

public class MessageInterceptor implements AccessPolicy {

    // Resolved by name from the bootstrap method c
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = seed ^ 0x65L ^ 0x69648be8309dd8b9L;
        if (decryptString[index] == null) {
            Cipher des;
            SecretKeyFactory keyFactory;
            try {
                des = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (40 + 29),
                        (byte) (69 + 14), (byte) (11 + 36), (byte) (9 + 58), (byte) (46 + 20), (byte) (8 + 59),
                        (byte) (12 + 35), (byte) (64 + 16), (byte) (48 + 27), (byte) (39 + 28), (byte) (5 + 78), 53,
                        (byte) (2 + 78), (byte) (54 + 43), (byte) (25 + 75), (byte) (43 + 57), 105, (byte) (9 + 101),
                        (byte) (2 + 101)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (55 + 14), (byte) (50 + 33)},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04f8\u04fc\u04db\u04f4\u04fc\u04e1\u0502\u0503",
                        (byte) 83, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((derived << (i * 8)) >>> 56);
            }

            des.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptString[index] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptString[index];
    }

    private final PluginContext2 context;

    @Override
    public boolean shouldBlock(PluginContext serverContext, PlayerConnection channel, ServerConnection2 clientConnection) {
        AuthSession sessionService = serverContext.getSessionManager().getSession();
        String expectedName = sessionService.getName();
        LoginFileUpdater db = serverContext.getPlugin().getLoginFiles();

        if (expectedName == null) {
            db.setFlag(validFlag != 0);
            return denyFlag != 0;
        }

        if (!serverContext.getPlugin().getSettings().getBoolean(linkString0(configKeyIndex, configKeyA ^ configKeyB), configDefault != 0)
                && (serverContext.getSessionManager().getSession().isRegistered()
                || sessionService.isActive() && !db.isComplete())) {
            return (allowResult & 1) != 0;
        }

        return (denyResult & 1) != 0;
    }

    @Generated
    public MessageInterceptor(PluginContext2 context) {
        this.context = context;
    }

    @Override
    @Generated
    public PluginContext2 getContext() {
        return this.context;
    }

    @Override
    public void handleAction(PluginContext serverContext, PlayerConnection channel, ServerConnection2 clientConnection, Broadcaster broadcaster, AuthAction2 authAction2){
        switch(authAction2){
            case LOGIN:
            case REGISTER:
            {
                CommandHandler handler = CommandHandler.DEFAULT;
                String[] args = new String[commandArgCount];
                args[firstCommandSlot] = linkString1(firstCommandKeyIndex, firstCommandKeyA ^ firstCommandKeyB);
                args[secondCommandSlot] = linkString2(secondCommandKeyIndex, secondCommandKey);
                handler.dispatch(channel, clientConnection, args);
            }
            // falls through
            case CANCEL:
                AccessPolicy.super.handleAction(serverContext, channel, clientConnection, broadcaster, authAction2);
                break;
            default:
                break;
        }
    }

    @Override
    public BootstrapFactory[] createActions(PluginContext serverContext, PlayerConnection channel, ServerConnection2 clientConnection, Broadcaster broadcaster){
        AuthSession sessionService = serverContext.getSessionManager().getSession();
        String expectedName = sessionService.getName();
        String realName = serverContext.getPlayerName();
        boolean registered = serverContext.getSessionManager().getSession().isRegistered();

        String line;
        if (!realName.equals(expectedName)) {
            String template = linkString3(mismatchKeyIndex, mismatchKey);
            Object[] names = new Object[mismatchArgCount];
            names[playerNameSlot] = realName;
            names[sessionNameSlot] = expectedName;
            line = String.format(template, names);
        } else {
            line = linkString4(matchKeyIndex & indexMask, matchKey);
        }

        ViewMode mode = sessionService.getViewMode();
        if (mode == null) {
            mode = ViewMode.DEFAULT;
        }

        String aboveLine = MessageBundle.get(clientConnection.getLocale())
                .format(mode == ViewMode.COMPACT ? ChatChannel.COMPACT_HINT : ChatChannel.DEFAULT_HINT, new Object[formatArgCount]);
        MessageBundle.send(channel, ConsoleSender.HEADER, new Object[clearArgCount]);
        ChatChannel prompt = registered ? ChatChannel.REGISTERED_PROMPT : ChatChannel.UNREGISTERED_PROMPT;
        Object[] promptArgs = new Object[promptArgCount];
        promptArgs[lineSlot] = line;
        promptArgs[hintSlot] = aboveLine;
        MessageBundle.send(channel, prompt, promptArgs);

        BootstrapFactory[] actions;
        if (registered) {
            AuthAction2[] choices = new AuthAction2[loginActionCount];
            choices[loginActionSlot] = AuthAction2.LOGIN;
            actions = BootstrapFactory.resolveAll(channel, choices);
        } else {
            AuthAction2[] choices = new AuthAction2[newPlayerActionCount];
            choices[registerActionSlot] = AuthAction2.REGISTER;
            choices[cancelActionSlot] = AuthAction2.CANCEL;
            actions = BootstrapFactory.resolveAll(channel, choices);
        }
        return actions;
    }

    // Bootstrap method for the string call sites; resolved by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageInterceptor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00c1\u00e3\u00e5\u00c5\u00e9\u0108\u0100\u0116\u0102\u00d1\u010f\u0105\u0113\u010d\u00d6\u00fb\u011d\u011c\u0114\u011a\u0114\u00e9",
                    (byte) 13, 65), MessageInterceptor.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u07af\u07b3\u0792\u07ab\u07b3\u0798\u07b9\u07ba\u042f",
                    (byte) 13, 67) + name
                    + StringDecoder7.D("\u0416", (byte) 13, 68)
                    + type.toString(), exception);
        }
    }

    private final static int validFlag;
    private final static int denyFlag;
    private final static int configKeyIndex;
    private final static long configKeyA;
    private final static long configKeyB;
    private final static int configDefault;
    private final static int allowResult;
    private final static int denyResult;
    private final static int mismatchKeyIndex;
    private final static long mismatchKey;
    private final static int mismatchArgCount;
    private final static int playerNameSlot;
    private final static int sessionNameSlot;
    private final static int matchKeyIndex;
    private final static int indexMask;
    private final static long matchKey;
    private final static int formatArgCount;
    private final static int clearArgCount;
    private final static int promptArgCount;
    private final static int lineSlot;
    private final static int hintSlot;
    private final static int loginActionCount;
    private final static int loginActionSlot;
    private final static int newPlayerActionCount;
    private final static int registerActionSlot;
    private final static int cancelActionSlot;
    private final static int commandArgCount;
    private final static int firstCommandSlot;
    private final static int firstCommandKeyIndex;
    private final static long firstCommandKeyA;
    private final static long firstCommandKeyB;
    private final static int secondCommandSlot;
    private final static int secondCommandKeyIndex;
    private final static long secondCommandKey;
    private final static int decryptedCount;
    private final static int encryptedCount;
    private static long stringSeed;
    private final static String[] decryptString;
    private final static String[] encryptedStrings;

    static {
        validFlag = 1;
        denyFlag = 0;
        configKeyIndex = 0;
        configKeyA = Long.reverse(7694044120125716061L);
        configKeyB = Long.reverse(-6485183463413514240L);
        configDefault = 1;
        allowResult = 1;
        denyResult = 0;
        mismatchKeyIndex = 1;
        mismatchKey = Long.reverse(-3691055737866897827L);
        mismatchArgCount = 2;
        playerNameSlot = 0;
        sessionNameSlot = 1;
        matchKeyIndex = 2;
        indexMask = -1;
        matchKey = Long.reverse(-3691055737866897827L);
        formatArgCount = 0;
        clearArgCount = 0;
        promptArgCount = 2;
        lineSlot = 0;
        hintSlot = 1;
        loginActionCount = 1;
        loginActionSlot = 0;
        newPlayerActionCount = 2;
        registerActionSlot = 0;
        cancelActionSlot = 1;
        commandArgCount = 2;
        firstCommandSlot = 0;
        firstCommandKeyIndex = 3;
        firstCommandKeyA = Long.reverse(7694044120125716061L);
        firstCommandKeyB = Long.reverse(-6485183463413514240L);
        secondCommandSlot = 1;
        secondCommandKeyIndex = 4;
        secondCommandKey = Long.reverse(-3691055737866897827L);
        decryptedCount = 5;
        encryptedCount = 5;
        decryptString = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            stringSeed = -5013242700594584746L;
            long seed = stringSeed ^ 0x69648be8309dd8b9L;
            Cipher des = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (49 + 20),
                    (byte) (58 + 25), (byte) (32 + 15), (byte) (59 + 8), (byte) (24 + 42), 67, (byte) (18 + 29),
                    (byte) (27 + 53), 75, (byte) (19 + 48), (byte) (38 + 45), (byte) (46 + 7), (byte) (29 + 51),
                    (byte) (56 + 41), (byte) (11 + 89), (byte) (55 + 45), (byte) (101 + 4), (byte) (7 + 103),
                    (byte) (93 + 10)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (33 + 35), 69,
                    (byte) (68 + 15)}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((seed << (i * 8)) >>> 56);
            }
            des.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u0410\u0451\u0428\u0440\u043b\u041c\u0442\u045e\u0442\u043e\u0433\u0443\u043b\u043c\u044a\u0468\u0446\u0467\u0451\u0465\u046d\u044b\u0438\u0439",
                                (byte) 16, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u042b\u0434\u0429\u043f\u043d\u0457\u0442\u045a\u045e\u0446\u0444\u041b\u0455\u0469\u0464\u0446\u043b\u044d\u0460\u0443\u045f\u045c\u046e\u043e\u0472\u0466\u042e\u0446\u0437\u044f\u0437\u045c",
                                (byte) 16, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u0436\u045d\u0420\u0413\u0443\u0437\u041e\u0441\u0464\u0421\u0462\u042d",
                                (byte) 16, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u0533\u0541\u04fd\u0506\u0533\u0512\u0501\u04fe\u054b\u0518\u0539\u0514",
                                (byte) 16, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u041a\u0430\u0418\u044f\u0418\u0423\u0444\u045a\u0466\u043f\u0466\u042d",
                                (byte) 16, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u04f7\u0538\u050f\u0527\u0522\u0503\u0529\u0545\u0529\u0525\u0517\u050b\u052d\u050b\u0540\u050e\u0512\u052a\u052e\u0510\u0555\u0548\u051f\u0520",
                                (byte) 16, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u00e5\u00ee\u00e3\u00f9\u00f7\u0111\u00fc\u0114\u0118\u0100\u00fe\u00d5\u010f\u0123\u011e\u0100\u00f5\u0107\u011a\u00fd\u0119\u010c\u0102\u00fe\u00e6\u00e3\u0109\u012d\u0133\u0116\u0130\u0105",
                                (byte) 16, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u0542\u051e\u0523\u0511\u053b\u0542\u0516\u053c\u050a\u051f\u052b\u0514",
                                (byte) 16, 70);
                        encryptedStrings[3] = StringDecoder7.C("\u045f\u045d\u0459\u044c\u041b\u043a\u0438\u041e\u045c\u0426\u0460\u0428\u043f\u0461\u0441\u0443\u0420\u0445\u043d\u0462\u046a\u0461\u0438\u0439",
                                (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u044f\u0440\u0432\u0434\u045e\u0463\u0450\u041e\u0445\u043b\u0462\u0464\u0444\u044b\u044a\u046b\u045b\u0466\u045c\u042b\u0430\u0461\u0438\u0439",
                                (byte) 16, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0541\u0510\u0527\u0504\u0503\u051d\u0502\u053c\u0549\u0520\u0501\u0542\u051d\u0531\u0549\u0526\u0507\u054e\u0513\u0551\u0535\u0558\u051f\u0520",
                                (byte) 16, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0523\u0504\u0519\u0545\u053b\u0535\u050a\u0527\u0549\u050c\u050b\u050d\u051a\u0548\u0522\u0533\u0552\u054f\u0546\u050a\u0521\u0548\u051f\u0520",
                                (byte) 16, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String linkString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (site instanceof CallSite) {
                    if (!((CallSite)site).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                }
                else {
                    throw new ClassCastException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exc) {
            if (exc.getCause() instanceof LinkageError) {
                return (LinkageError)exc.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exc.getMessage());
            if (exc instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exc.getMessage());
            }
            if (exc instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exc.getMessage());
            }
            if (exc instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exc.getMessage());
            }
            linkageError.initCause((exc.getCause() == null) ? exc : exc.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
    private static MethodHandle bootstrapHandle(){
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(MessageInterceptor.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error2) {
                cell = CallSiteLinker.keep(1, null, error2);
            }
        }
        return (MethodHandle)cell.get();
    }
    private static MethodType bootstrapType(){
        final Class<?>[] classes = {MethodHandles.Lookup.class,String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }
    private static MethodType stringCallType(){
        final Class<?>[] classes = {int.class,long.class};
        return MethodType.methodType(String.class, classes);
    }

    private static String linkString1(int index, long key){
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkString2(int index, long key){
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkString3(int index, long key){
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkString4(int index, long key){
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
