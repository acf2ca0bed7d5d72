package com.prisarel.login;

import com.prisarel.login.bukkit.BukkitLoginSession;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.CommonDialogData;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.ConfirmationDialog;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.DialogAction;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.action.DynamicCustomAction;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.DialogBody;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.PlainMessage;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.PlainMessageDialogBody;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.button.ActionButton;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.button.CommonButtonData;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.input.Input;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.input.TextInputControl;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerClearDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerShowDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerClearDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerShowDialog;

import io.netty.channel.Channel;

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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

public class DialogManager {

    // Key passed to every encrypted string lookup of this class.
    private static final long STRING_KEY = Long.reverse(8112091590001283566L);
    private static long cipherSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    final PluginHost2 context;
    public final CustomClickListener sessionHelper;
    public final LoginChannelListener eventRelay = new LoginChannelListener(this);
    public final ConfigPacketListener packetSender = new ConfigPacketListener(this);
    public final LoginPacketHandler lockState = new LoginPacketHandler();

    static {
        decryptedStrings = new String[36];
        encryptedStrings = new String[36];
        loadEncryptedStrings();
    }

    @Generated
    public DialogManager(PluginHost2 context) {
        this.sessionHelper = new CustomClickListener(this);
        this.context = context;
    }

    // Bootstrap that links the string call sites to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DialogManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 112, 67), DialogManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 112, 66) + s
                    + StringDecoder7.E("", (byte) 112, 69) + type.toString(),
                    e);
        }
    }

    public boolean showDialog(User user, DialogCallback callback) {
        if (LoginModes.current() != LoginMode.DIALOG) {
            return false;
        }
        if (context.getSettings().isDialogDisabled()) {
            return false;
        }
        if (user.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return false;
        }
        if (context.getVersionProvider().getVersion(user).isOlderThan(ClientVersion.V_1_21_6)) {
            return false;
        }
        Channel channel = (Channel) user.getChannel();
        LoginSession session = findSession(user, channel);
        if (session == null) {
            return false;
        }
        Account account = session.getAccount();
        boolean register = account.needsRegistration();
        if (!register) {
            if (Settings.SKIP_FLAGGED_ACCOUNTS.isEnabled() && account.canSkipDialog()) {
                return false;
            }
            if (context.getSessionService().check(account, user.getAddress().getAddress().getHostAddress())
                    == SessionStatus.VALID) {
                return false;
            }
            TrustedPlayers trustedPlayers = context.getTrustService().getTrustedPlayers();
            boolean trusted = session.isTrusted()
                    || (trustedPlayers != null && trustedPlayers.contains(user.getUUID()));
            if (Settings.SKIP_TRUSTED_PLAYERS.isEnabled() && trusted) {
                return false;
            }
        }
        if (register) {
            showRegisterDialog(user, session.getName(), callback);
        } else {
            showLoginDialog(user, session.getName(), callback);
        }
        // Closes the dialog and disconnects the player if it is still pending after the timeout.
        channel.eventLoop().schedule(() -> {
            if (!channel.isActive()) {
                return;
            }
            if (!channel.hasAttr(DialogState.KEY)) {
                return;
            }
            DialogState state = channel.attr(DialogState.KEY).get();
            if (state == null) {
                return;
            }
            if (state.pending != null) {
                clearDialog(user);
                Disconnector.kickWithMessage(user,
                        Messages.get(register
                        ? MessageKey.REGISTER_TIMEOUT
                        : MessageKey.LOGIN_TIMEOUT, new Object[0]));
            }
        }, TimeSettings.DIALOG_TIMEOUT.getSeconds(), TimeUnit.SECONDS);
        return true;
    }

    private void sendDialog(User user, TextComponent title, List<DialogBody> body, List<Input> inputs,
            ActionButton yesButton, ActionButton noButton, @Nullable DialogCallback callback) {
        CommonDialogData data = new CommonDialogData(title, null, false, false, DialogAction.CLOSE, body, inputs);
        ConfirmationDialog dialog = new ConfirmationDialog(data, yesButton, noButton);
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerShowDialog(dialog));
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerShowDialog(dialog));
                break;
            default:
                throw new IllegalArgumentException(linkedString(0, 34, STRING_KEY) + user.getEncoderState());
        }
        ((Channel) user.getChannel()).attr(DialogState.KEY).set(new DialogState(callback, (byte) 1));
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xcL ^ 0xca52599ca760380fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 83, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 8614170999204595970L;
            long key = cipherSeed ^ 0xca52599ca760380fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 110, 67);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 110, 67);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 110, 67);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[15] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[18] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[21] = StringDecoder7.A("",
                                (byte) 110, 65);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[25] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[26] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[27] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[28] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[29] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[30] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[31] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[32] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[33] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[34] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[35] = StringDecoder7.E("",
                                (byte) 110, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 110, 67);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 110, 67);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 110, 65);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 110, 67);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 110, 67);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 110, 65);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 110, 65);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[19] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[21] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[23] = StringDecoder7.A("",
                                (byte) 110, 65);
                        encryptedStrings[24] = StringDecoder7.A("",
                                (byte) 110, 65);
                        encryptedStrings[25] = StringDecoder7.C("",
                                (byte) 110, 67);
                        encryptedStrings[26] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[28] = StringDecoder7.D("",
                                (byte) 110, 68);
                        encryptedStrings[29] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[30] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[31] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[32] = StringDecoder7.F("",
                                (byte) 110, 70);
                        encryptedStrings[33] = StringDecoder7.E("",
                                (byte) 110, 69);
                        encryptedStrings[34] = StringDecoder7.B("",
                                (byte) 110, 66);
                        encryptedStrings[35] = StringDecoder7.F("",
                                (byte) 110, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 110, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 110, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    final void clearDialog(User user) {
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerClearDialog());
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerClearDialog());
                break;
            default:
                throw new IllegalArgumentException(linkedString(2, 35, STRING_KEY) + user.getEncoderState());
        }
    }

    @Nullable
    private LoginSession findSession(User user, Channel channel) {
        switch (context.getPlatform().getType()) {
            case BUKKIT:
                {
                    BukkitLoginSession session = channel.attr(BukkitLoginSession.KEY).get();
                    if (session == null) {
                        String s = linkedString(3, 0, STRING_KEY) + user.getName() + linkedString(4, 1, STRING_KEY);
                        PluginLogger.error(s, new Object[0]);
                        clearDialog(user);
                        String[] lines = new String[5];
                        lines[0] = linkedString(5, 2, STRING_KEY);
                        lines[1] = linkedString(6, 3, STRING_KEY);
                        lines[2] = linkedString(7, 4, STRING_KEY) + s;
                        lines[3] = linkedString(8, 5, STRING_KEY);
                        lines[4] = linkedString(9, 6, STRING_KEY);
                        Disconnector.kick(user,
                                TextUtil.toComponent(LineJoiner.join(lines)));
                        return null;
                    }
                    return session;
                }
            case BUNGEE:
            case VELOCITY:
                {
                    ProxyLoginSession session = channel.attr(ProxyLoginSession.KEY).get();
                    if (session == null) {
                        String s = linkedString(10, 7, STRING_KEY) + user.getName() + linkedString(11, 8, STRING_KEY);
                        PluginLogger.error(s, new Object[0]);
                        clearDialog(user);
                        String[] lines = new String[5];
                        lines[0] = linkedString(12, 9, STRING_KEY);
                        lines[1] = linkedString(13, 10, STRING_KEY);
                        lines[2] = linkedString(14, 11, STRING_KEY) + s;
                        lines[3] = linkedString(15, 12, STRING_KEY);
                        lines[4] = linkedString(16, 13, STRING_KEY);
                        Disconnector.kick(user,
                                TextUtil.toComponent(LineJoiner.join(lines)));
                        return null;
                    }
                    return session;
                }
            default:
                throw new IllegalStateException(linkedString(17, 14, STRING_KEY) + context.getPlatform().getType()
                        + linkedString(18, 15, STRING_KEY));
        }
    }

    public void showRegisterDialog(User user, String name, @Nullable DialogCallback callback) {
        TextComponent title = TextUtil.toComponent(Messages.format(MessageKey.REGISTER_DIALOG_TITLE,
                name, null, new Object[0]));
        DialogBody[] bodies = new DialogBody[1];
        bodies[0] = new PlainMessageDialogBody(new PlainMessage(TextUtil.toComponent(Messages.format(MessageKey.REGISTER_DIALOG_BODY,
                name, null, new Object[0])), 300));
        FixedList<DialogBody> body = FixedList.of(bodies);
        Input[] inputs = new Input[2];
        inputs[0] = new Input(linkedString(19, 24, STRING_KEY),
                new TextInputControl(300,
                TextUtil.toComponent(Messages.format(MessageKey.REGISTER_DIALOG_PASSWORD,
                name, null, new Object[0])), true, linkedString(20, 25, STRING_KEY), 64, null));
        inputs[1] = new Input(linkedString(21, 26, STRING_KEY),
                new TextInputControl(300,
                TextUtil.toComponent(Messages.format(MessageKey.REGISTER_DIALOG_CONFIRM,
                name, null, new Object[0])), true, linkedString(22, 27, STRING_KEY), 64, null));
        sendDialog(user, title, body,
                FixedList.of(inputs),
                new ActionButton(new CommonButtonData(Component.translatable(linkedString(23, 28, STRING_KEY)), null, 150),
                new DynamicCustomAction(new ResourceLocation(linkedString(24, 29, STRING_KEY), linkedString(25, 30, STRING_KEY)), null)),
                new ActionButton(new CommonButtonData(Component.translatable(linkedString(26, 31, STRING_KEY)), null, 150),
                new DynamicCustomAction(new ResourceLocation(linkedString(27, 32, STRING_KEY), linkedString(28, 33, STRING_KEY)), null)),
                callback);
    }

    public void showLoginDialog(User user, String name, @Nullable DialogCallback callback) {
        TextComponent title = TextUtil.toComponent(Messages.format(MessageKey.LOGIN_DIALOG_TITLE,
                name, null, new Object[0]));
        DialogBody[] bodies = new DialogBody[1];
        bodies[0] = new PlainMessageDialogBody(new PlainMessage(TextUtil.toComponent(Messages.format(MessageKey.LOGIN_DIALOG_BODY,
                name, null, new Object[0])), 300));
        FixedList<DialogBody> body = FixedList.of(bodies);
        Input[] inputs = new Input[1];
        inputs[0] = new Input(linkedString(29, 16, STRING_KEY),
                new TextInputControl(300,
                TextUtil.toComponent(Messages.format(MessageKey.LOGIN_DIALOG_PASSWORD,
                name, null, new Object[0])), true, linkedString(30, 17, STRING_KEY), 64, null));
        sendDialog(user, title, body,
                FixedList.of(inputs),
                new ActionButton(new CommonButtonData(Component.translatable(linkedString(31, 18, STRING_KEY)), null, 150),
                new DynamicCustomAction(new ResourceLocation(linkedString(32, 19, STRING_KEY), linkedString(33, 20, STRING_KEY)), null)),
                new ActionButton(new CommonButtonData(Component.translatable(linkedString(34, 21, STRING_KEY)), null, 150),
                new DynamicCustomAction(new ResourceLocation(linkedString(35, 22, STRING_KEY), linkedString(36, 23, STRING_KEY)), null)),
                callback);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves an encrypted string through the call site cached in the given cell.
    private static String linkedString(int cell, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DialogManager.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
