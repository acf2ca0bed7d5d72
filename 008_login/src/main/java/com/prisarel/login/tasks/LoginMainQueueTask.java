/*
 * A repeating task, scheduled by start every 250 ms, walks the registered login sessions and gives
 * each one a step when its own Cycle allows it. For each due session it drops the session if it is
 * offline, has no context or fails the status check. Otherwise it sends one-time messages at set
 * tick values and stores or evicts cached premium data. When the remaining time runs out it calls
 * connectAsync with a login or register prompt and unregisters the session; before that it shows
 * the time left in the action bar. Fixed text comes from the siteString helpers, which link lazily
 * through bootstrap and the Linkage slots to a(int, long), the lazy decryptor over a 15-entry
 * table filled in the static initializer.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.AttributeKey2;
import com.prisarel.login.AuthListener;
import com.prisarel.login.AuthStatus2;
import com.prisarel.login.AuthStatus3;
import com.prisarel.login.AuthTimer;
import com.prisarel.login.AuthTimerEvent;
import com.prisarel.login.BitMaskConstants2;
import com.prisarel.login.ByteStringDecoder;
import com.prisarel.login.ConfigHolder;
import com.prisarel.login.ConnectionContext;
import com.prisarel.login.ErrorLogger;
import com.prisarel.login.ErrorTexts;
import com.prisarel.login.EventTypes;
import com.prisarel.login.FloodgatePlayerLookup;
import com.prisarel.login.LoginSession3;
import com.prisarel.login.MessageSender;
import com.prisarel.login.MessageText;
import com.prisarel.login.Messages;
import com.prisarel.login.PlayerSession2;
import com.prisarel.login.PluginSettings;
import com.prisarel.login.PremiumCacheEntry;
import com.prisarel.login.PremiumProfile;
import com.prisarel.login.SecureStringPool;
import com.prisarel.login.SessionManager;
import com.prisarel.login.StringDecoder12;
import com.prisarel.login.StringDecoder11;
import com.prisarel.login.StringDecoder2;
import com.prisarel.login.StringDecoder3;
import com.prisarel.login.StringDecoder52;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.StringDecoderA;
import com.prisarel.login.StringDecoderB;
import com.prisarel.login.StringDecoderB2;
import com.prisarel.login.StringDecoderB3;
import com.prisarel.login.StringDecoderC;
import com.prisarel.login.StringDecoderC2;
import com.prisarel.login.StringDecoderD;
import com.prisarel.login.StringDecoderD2;
import com.prisarel.login.StringDecoderD3;
import com.prisarel.login.StringDecoderFifteen;
import com.prisarel.login.StringDecoderH;
import com.prisarel.login.DescriptorDecoder;
import com.prisarel.login.ApiSession;
import com.prisarel.login.TaskHandle;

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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginMainQueueTask implements Runnable {

    /**
     * Base64 text for each fixed string; a slot's index is the siteIndex that the siteString
     * helpers pass to a.
     */
    private static final String[] encryptedStrings = new String[15];
    /**
     * Decrypted strings, filled lazily by a on first use of each index and reused afterwards.
     */
    private static final String[] decryptedStrings = new String[15];

    /**
     * Runs once from the static initializer before any string is requested, so every slot of
     * encryptedStrings is set before a reads it.
     */
    private static void decodeStrings() {
        long maskAc = -5756592076061314168L;

        // Any failure here, checked or not, is rethrown unchanged through Linkage.pass, which
        // makes class initialization fail.
        try {
            // Get cipher and key factory
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));

            // Create key bytes
            byte[] keyBytes = new byte[8];
            // The key is this mask XORed with the same constant that a uses, so both methods
            // derive DES key bytes the same way.
            long key = maskAc ^ 0xc5312f9905f124bcL;

            // Fill key bytes from long
            keyBytes[0] = (byte)(key >>> 56);
            // Fills the remaining bytes most significant first: shifting left by i*8 and then
            // right by 56 keeps byte i. For example, with key 0x0102030405060708 and i = 3, the
            // left shift gives 0x0405060708000000 and the right shift gives 0x04.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }

            // Initialize cipher
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // Process each string
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    // This branch fills all 15 slots with the encoded text that a will later
                    // decrypt.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)4, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[14] = StringDecoder7.C("", (byte)4, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)4, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)4, 66);
                        break;
                }
            }
        }
        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long key) throws IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeySpecException, BadPaddingException, InvalidKeyException {
        // Get base key
        long maskAe = key ^ 8L;

        // Check cache
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Only a failure to obtain the cipher or factory is turned into a RuntimeException
                // here; key and decryption errors propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte)59, 69));
            }

            // Create 8 bytes for DES key
            byte[] keyBytes = new byte[8];

            // The byte layout matches decodeStrings: byte 0 is the top 8 bits of mixedKey and byte
            // i is bits 63-8i down to 56-8i.
            long mixedKey = maskAe ^ 0xc5312f9905f124bcL;
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(mixedKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // The stored value is the UTF-8 decoding of the decrypted Base64 payload for this
            // index.
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        // This static block comes before the one that creates activePlayers and activeLogins, so
        // the string table is ready first.
        decodeStrings();
    }

    /**
     * Sessions currently handled by the task, added by register and removed by unregister.
     */
    private static final Set<LoginSession3> activePlayers;

    /**
     * Plugin whose enabled state, scheduler, settings and API the task reads on each run.
     */
    private final BitMaskConstants2 plugin;
    /**
     * Shared handle of the one scheduled task instance; start leaves it untouched once it is set.
     */
    private static TaskHandle scheduledTask;

    /**
     * Per-session Cycle deciding on which runs a session is processed; each entry is removed
     * together with its set entry in unregister.
     */
    private static final Map<LoginSession3, Cycle> activeLogins;

    /**
     * Counts registered sessions, whether or not they are due on the current run.
     */
    public static int activeCount() {
        return activePlayers.size();
    }

    @Override
    public void run() {
        // A disabled plugin stops all processing, but the scheduled task keeps firing.
        if (!plugin.isEnabled()) return;

        Set<LoginSession3> players = activePlayers;
        // Returning early when the set is empty also skips the timing record at the end of run.
        if (players.isEmpty()) return;

        long startTime = System.nanoTime();
        SessionManager sessionManager = plugin.getScheduler2();

        for (LoginSession3 loginSession3 : players) {
            try {
                // The first visit creates the session's Cycle. When advance returns false the
                // session is skipped this run but stays registered.
                if (!activeLogins.computeIfAbsent(loginSession3, k -> new Cycle()).advance()) continue;
                if (!loginSession3.isOnline()) {
                    unregister(loginSession3);
                    continue;
                }

                // A null context means the session has nothing to track, so it is removed rather
                // than retried.
                ConnectionContext context = sessionManager.findOrCreateSession(loginSession3);
                if (context == null) {
                    unregister(loginSession3);
                    continue;
                }

                // Every read and write of the context below happens under its lock, so other code
                // that holds the same lock sees consistent state.
                synchronized (context.lock) {
                    AuthStatus2 status = context.getCurrentSession();
                    // A status that matches NONE is kept only if it is exactly NONE and the
                    // LISTENER attribute wraps an AuthListener that reports itself authorized;
                    // otherwise the session is unregistered.
                    if (status.matches(AuthStatus2.NONE)) {
                        SecureStringPool listener = (SecureStringPool) context.getAttribute(AttributeKey2.LISTENER);
                        if (status != AuthStatus2.NONE || listener == null || !(listener.getValue() instanceof AuthListener) ||
                                !((AuthListener) listener.getValue()).isAuthorized()) {
                            unregister(loginSession3);
                            continue;
                        }
                    }

                    // The counter is raised once for every due visit that survives the checks
                    // above, before any tick-based branch runs.
                    context.incrementAttempts();

                    PlayerSession2 Playersession = context.requireProvider();
                    boolean isPremiumCached = Playersession.isPremiumLogin();
                    if (status.allows(AuthStatus2.READY)) {
                        // TICKS selects one-shot actions: the value 5 may show the notice and the
                        // value 1 sends the prompt and updates the premium cache.
                        int sessionMaxTicks = context.getInt(AttributeKey2.TICKS);

                        // The notice needs player events, a mode other than DISABLED, a
                        // non-premium provider, the notice setting on and no NOTICE_SHOWN key in
                        // the context.
                        if (plugin.isPlayerEvent() && plugin.getModeHolder().getMode() != AuthStatus3.DISABLED && !Playersession.isPremium() &&
                                sessionMaxTicks == 5 && ConfigHolder.notice.isEnabled()
                                && !context.hasKey(AttributeKey2.NOTICE_SHOWN)) {
                            ApiSession api = (ApiSession) plugin.getApi();
                            String formattedDonateCode = api.formatFor(loginSession3);
                            // Nothing is sent when the API rejects the value formatted for this
                            // session.
                            if (api.isValid(formattedDonateCode)) {
                                // Both layouts splice the formatted value in twice and the first
                                // configured notice line once. An empty line array throws here,
                                // and the catch at the end of the loop logs it.
                                String message = context.isAlternateFormat() ?
                                        siteString0(0, Long.reverse(130201647969089549L)) + formattedDonateCode + siteString1(1, Long.reverse(1283123152575936525L) ^ 8L) + formattedDonateCode + siteString2(2, Long.reverse(130201647969089549L))
                                                + ConfigHolder.noticeLines.getProvider().getLines()[0]
                                                + siteString3(3, Long.reverse(130201647969089549L))
                                        : siteString4(4, Long.reverse(1283123152575936525L) ^ 8L) + formattedDonateCode + siteString5(5, Long.reverse(130201647969089549L)) + formattedDonateCode + siteString6(6, Long.reverse(130201647969089549L))
                                        + ConfigHolder.noticeLines.getProvider().getLines()[0]
                                        + siteString7(7, Long.reverse(1283123152575936525L) ^ 8L);
                                loginSession3.sendRaw(message);
                            }
                        }

                        // The prompt is sent only on the run where TICKS equals 1; premium
                        // sessions get the COUNTDOWN event and the others get TITLE.
                        if (sessionMaxTicks == 1) {
                            MessageSender msgSender = MessageSender.create(plugin, loginSession3);

                            if (isPremiumCached) {
                                if (status.isPrompt(AuthStatus2.PROMPT)) {
                                    Messages.sendEvent(
                                            loginSession3, EventTypes.COUNTDOWN,
                                            command -> msgSender.runCommand(command, siteString8(14, Long.reverse(1283123152575936525L) ^ 8L)),
                                            new Object[0]
                                    );
                                }

                                // With a lookup mode that exposes a cache accessor and the
                                // PREMIUM_CACHE flag set, premium sessions are stored in that
                                // cache.
                                PremiumProfile premium = plugin.getLogger().getAuthMode();
                                if (premium instanceof FloodgatePlayerLookup && context.hasFlag(AttributeKey2.PREMIUM_CACHE)) {
                                    PremiumCacheEntry storage = ((FloodgatePlayerLookup) premium).getAccessor();
                                    if (storage != null) {
                                        storage.store(loginSession3, Playersession);
                                    }
                                    // The timeout is set to twice the configured limit, for
                                    // example 60 for a limit of 30. This happens even when the
                                    // accessor is null.
                                    context.setAttribute(AttributeKey2.TIMEOUT, PluginSettings.defaults.getLimit() * 2);
                                }
                            } else {
                                if (status.isPrompt(AuthStatus2.PROMPT)) {
                                    Messages.sendEvent(
                                            loginSession3, EventTypes.TITLE,
                                            command -> msgSender.runCommand(command, siteString9(13, Long.reverse(130201647969089549L))),
                                            new Object[0]
                                    );
                                }

                                // The non-premium path mirrors the premium one but evicts the
                                // session from the cache instead of storing it.
                                PremiumProfile premium = plugin.getLogger().getAuthMode();
                                if (premium instanceof FloodgatePlayerLookup && context.hasFlag(AttributeKey2.PREMIUM_CACHE)) {
                                    PremiumCacheEntry storage = ((FloodgatePlayerLookup) premium).getAccessor();
                                    if (storage != null) {
                                        storage.evict(loginSession3, Playersession);
                                    }
                                    context.setAttribute(AttributeKey2.TIMEOUT, PluginSettings.defaults.getLimit() * 2);
                                }
                            }
                        }
                    }

                    // A null result means no countdown applies, so neither the expiry nor the
                    // action bar runs.
                    Integer remaining = context.computeRemaining();
                    if (remaining != null) {
                        // At zero or below the session is handed to connectAsync with the login
                        // prompt if the provider is premium, or the register prompt if not, and is
                        // then unregistered.
                        if (remaining <= 0) {
                            loginSession3.connectAsync(
                                    Messages.format(isPremiumCached ?
                                                    EventTypes.LOGIN_PROMPT : EventTypes.REGISTER_PROMPT, loginSession3, new Object[0]));
                            unregister(loginSession3);
                            continue;
                        }

                        // The action bar needs both the countdown and the action bar settings
                        // enabled.
                        if (PluginSettings.countdown.isEnabled() && PluginSettings.actionBar.isEnabled()) {
                            // Only exactly one remaining selects the TIME_LEFT and SUFFIX texts.
                            // For example, remaining 1 uses TIME_LEFT, and remaining 7 uses
                            // TIME_LEFT_SHORT.
                            boolean shortTime = remaining != 1;
                            String message = Messages.format(shortTime ?
                                    EventTypes.TIME_LEFT_SHORT : EventTypes.TIME_LEFT, loginSession3, new Object[]{remaining});

                            String suffix = Messages.format(shortTime ? EventTypes.SUFFIX_SHORT : EventTypes.SUFFIX, loginSession3, new Object[0]);
                            if (!suffix.isEmpty()) {
                                // The suffix holds two parts around a separator: part 0 for
                                // non-premium and part 1 for premium. A suffix without the
                                // separator makes index 1 throw, which the catch below logs.
                                String modes = suffix.split(siteString10(8, Long.reverse(130201647969089549L)))[isPremiumCached ? 1 : 0];
                                // The suffix, wrapped in its surrounding marker strings, is
                                // replaced inside the message by the selected part.
                                message = message.replace(siteString11(9, Long.reverse(130201647969089549L)) + suffix + siteString12(10, Long.reverse(1283123152575936525L) ^ 8L), modes);
                            }

                            loginSession3.sendActionBar(message);
                        }
                    }
                }
            }
            catch (Exception ex) {
                // A failure in one session is logged with its name and the loop continues, so the
                // other sessions are still processed this run.
                ErrorLogger.report(siteString13(11, Long.reverse(1283123152575936525L) ^ 8L) + loginSession3.getName(), ex);
            }

        }

        // The elapsed time since startTime is recorded only on runs that had at least one
        // registered session.
        AuthTimer.record(AuthTimerEvent.RUN, startTime);
    }

    public static void start(BitMaskConstants2 plugin) {
        // Only the first call schedules; later calls, even with another plugin instance, leave the
        // existing task in place.
        if (scheduledTask == null) {
            // The first run comes 250 ms after scheduling and later runs follow every 250 ms.
            scheduledTask = plugin.getEventBus().schedule(
                    true, new LoginMainQueueTask(plugin), 250L, 250L, TimeUnit.MILLISECONDS
            );
        }
    }

    public static boolean isRegistered(LoginSession3 loginSession3) {
        return activePlayers.contains(loginSession3);
    }

    public static void unregister(LoginSession3 loginSession3) {
        // Removing a session that is not registered leaves both collections unchanged.
        activePlayers.remove(loginSession3);
        activeLogins.remove(loginSession3);
    }

    public static void register(LoginSession3 loginSession3) {
        // add returns false for a session already in the set, so registering the same session
        // twice throws instead of being ignored.
        if (!activePlayers.add(loginSession3)) {
            throw new IllegalStateException(siteString14(12, Long.reverse(1283123152575936525L) ^ 8L));
        }
    }

    // Bootstrap that links each call site to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps a handle to a, adapted to the call site's requested type, in a MutableCallSite.
        // asType fails if that type cannot be converted.
        try {
            return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 109, 67),
                            LoginMainQueueTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup or adaptation is rethrown with the requested name and type in its
            // message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 109, 67) + name
                    + StringDecoder7.F("", (byte) 109, 70) + type.toString(), e);
        }
    }

    public LoginMainQueueTask(BitMaskConstants2 plugin) {
        this.plugin = plugin;
    }

    static {
        // Both collections are concurrent, so register and unregister can run from other threads.
        // unregister inside the loop in run also does not break its weakly consistent iteration.
        activePlayers = ConcurrentHashMap.newKeySet();
        activeLogins = new ConcurrentHashMap<>();
    }

    /**
     * Holds either a linked value or the LinkageError that linking produced, in 16 shared slots:
     * slot 1 for the bootstrap handle and slots 0 and 2 to 15 for the call sites.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, so threads that race to link a slot all
            // end up with the same value or error.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown again on every access, so a slot that failed to link keeps
            // failing instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // args[2] is the requested MethodType. The result must be a CallSite whose target
                // has exactly that type, or linking fails.
                Object call = handle.invokeWithArguments(args);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) call).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already wrapped as the cause is returned as is, without wrapping it
            // again.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            // The checks run in sequence and the last match wins. For example,
            // NoSuchMethodException becomes NoSuchMethodError with the same message, and an
            // unmatched type stays IncompatibleClassChangeError.
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause chain points at the underlying cause when there is one, or at the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static String siteString0(int siteIndex, long tag) {
        // Slot 0 caches this call site. On the first call the bootstrap handle is invoked with
        // this class's lookup and the (int, long) String type.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact argument and return types of type1, which is why the
            // arguments stay int and long and the result is cast to String.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static java.lang.invoke.MethodHandle handle0() {
        // Slot 1 caches the handle shared by every siteString helper, so the lookup runs at most
        // once unless threads race on the first call.
        Linkage cell = Linkage.cells.get(1);
        if (cell != null) {
            return (java.lang.invoke.MethodHandle) cell.get();
        }
        try {
            // The lookup uses type0, which has the same parameter and return types as bootstrap.
            Object target = MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", type0());
            return (java.lang.invoke.MethodHandle) Linkage.keep(1, target, null).get();
        } catch (ReflectiveOperationException error) {
            // A reflective failure is converted by Linkage.failure and stored, so each later call
            // throws the same LinkageError.
            return (java.lang.invoke.MethodHandle) Linkage.keep(1, null, Linkage.failure(error)).get();
        } catch (LinkageError error) {
            return (java.lang.invoke.MethodHandle) Linkage.keep(1, null, error).get();
        }
    }

    private static java.lang.invoke.MethodType type0() {
        // This type takes a Lookup, a String and a MethodType and returns Object, the form the
        // bootstrap handle is called with.
        return java.lang.invoke.MethodType.methodType(Object.class, new java.lang.Class<?>[]{MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class});
    }

    private static java.lang.invoke.MethodType type1() {
        // The call-site type takes an int index and a long tag and returns a String, matching the
        // parameters and result of a.
        return java.lang.invoke.MethodType.methodType(String.class, new java.lang.Class<?>[]{int.class, long.class});
    }

    private static String siteString1(int siteIndex, long tag) {
        // Same linking as siteString0 but in slot 2. The index the caller passes, not the slot,
        // selects which string a returns.
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String siteString2(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String siteString3(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String siteString4(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String siteString5(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String siteString6(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String siteString7(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Callers pass index 14 here, so the slot number and the string index differ; for example,
     * siteString8(14, t) returns entry 14 of the table.
     */
    private static String siteString8(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * The caller uses index 13 with this slot 10 helper.
     */
    private static String siteString9(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * The caller passes index 8 for the separator used to split the suffix.
     */
    private static String siteString10(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Indexes 9 and 10 supply the strings placed before and after the suffix in the replaced text.
     */
    private static String siteString11(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String siteString12(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Index 11 supplies the text placed before the session name in error reports.
     */
    private static String siteString13(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Index 12 supplies the message of the exception thrown for a duplicate registration.
     */
    private static String siteString14(int siteIndex, long tag) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, tag);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

}
