/*
 * Runs a two-choice authentication prompt. isActive decides from the plugin status and a
 * configuration flag whether this router applies. buildSiteArray sends the prompt message and
 * offers PRIMARY and SECONDARY. handleAction stores the choice in configuration, switches the
 * bound session's view mode and then hands off to the ActionFilter default. Every configuration
 * key, value and prompt argument comes from an indexed string table that is decrypted on first use
 * and cached. Each read of that table goes through a MutableCallSite that bootstrap method c links
 * lazily to a, and CallSiteLinker keeps only the first linked handle or LinkageError stored in
 * each slot.
 */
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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking pluginBridge, the only final instance field.
 */
@RequiredArgsConstructor
public class ActionRouter implements ActionHandler, ActionFilter {

    /**
     * Lombok adds a getPluginBridge() accessor for this field.
     */
    @Getter private final PluginContext2 pluginBridge;

    @Override
    public boolean isActive(PluginContext pluginContext, PlayerConnection player, ServerConnection2 server) {
        // The ternary binds last, so this reads (not flagged and the config flag is set) ?
        // primaryFlag : fallbackFlag. Only bit 0 of the chosen int decides the answer; for
        // example, a value of 2 would yield false. The config key is the string-table entry at
        // flagIndex.
        return !pluginContext.getStatus().isFlagged()
                && pluginContext.getConfiguration().getRoot().getBoolean(linkDecrypt0(flagIndex, keyBase))
            ? (primaryFlag & 1) != 0
            : (fallbackFlag & 1) != 0;
    }

    @Override
    public BindingSet[] buildSiteArray(PluginContext pluginContext,
                                            PlayerConnection player,
                                            ServerConnection2 server,
                                            Broadcaster adapter) {
        // Builds an argument array of length slotCount and fills only firstSlot, with a decrypted
        // table string. It sends that array on the PROMPT channel before the actions are offered;
        // the other slots stay null.
        ChatChannel channel = ChatChannel.PROMPT;
        Object[] args = new Object[slotCount];
        args[firstSlot] = linkSite1(promptIndex, siteSeed);
        MessageBundle.send(player, channel, args);
        // Both actions are placed by index into an array of length slotArity. slotOne and slotTwo
        // must differ and stay below slotArity, or one action overwrites the other or an
        // ArrayIndexOutOfBoundsException is thrown.
        AuthAction2[] actions = new AuthAction2[slotArity];
        actions[slotOne] = AuthAction2.PRIMARY;
        actions[slotTwo] = AuthAction2.SECONDARY;
        return BindingSet.of(player, actions);
    }

    @Override
    public void handleAction(PluginContext pluginContext,
                             PlayerConnection player,
                             ServerConnection2 serverAdapter,
                             Broadcaster adapter,
                             AuthAction2 action) {
        // Only PRIMARY and SECONDARY do anything; any other action falls to default and returns
        // without calling the ActionFilter default.
        switch (action) {
            case PRIMARY: case SECONDARY: {
                // The key and the value are both decrypted table strings, whose index and key
                // arguments are combined from static fields with XOR and AND. save() persists the
                // change before the session mode is switched.
                pluginContext.getConfiguration().getRoot()
                    .set(linkDecrypt2(shiftAmount, valueHigh ^ maskHigh),
                       linkDecrypt3(maskOffset & maskLow, seedValue))
                    .save();
                // Maps the action one-to-one to a ViewMode, so SECONDARY gives ViewMode.SECONDARY.
                pluginContext.getBoundSession().setMode(action ==
                    AuthAction2.PRIMARY ? ViewMode.PRIMARY : ViewMode.SECONDARY);
                // The interface default runs last, so it sees the saved configuration and the new
                // session mode.
                ActionFilter.super.handleAction(pluginContext,
                    player, serverAdapter, adapter, action);
                break;
            }
            default: break;
        }
    }

    static {
        // These constants use rotate idioms: for an int x, x >>> n | x << -n equals
        // Integer.rotateRight(x, n), because shift distances are taken mod 32 (mod 64 for a long).
        // ~n + 1 is just -n, and & ~0 leaves a value unchanged. For example, 8 >>> 1 | 8 << -1
        // shifts left by 31, which drops the bit, so the result is 4. Long.reverse and
        // Integer.reverse flip the bit order.
        maskOffset = (6144 >>> 11 | 6144 << ~11 + 1) & ~0;
        keyBase = Long.reverse(-7138224051190537911L);
        valueHigh = Long.reverse(-2526538032763150007L);
        maskLow = (-1 >>> 179 | -1 << -179) & ~0;
        maskHigh = Long.reverse(4611686018427387904L);
        shiftAmount = 256 >>> 167 | 256 << -167;
        slotTwo = 32768 >>> 15 | 32768 << ~15 + 1;
        stringCount = (4096 >>> 202 | 4096 << ~202 + 1) & ~0;
        decodedCache = new String[4096 >>> 202 | 4096 << ~202 + 1];
        primaryFlag = Integer.reverse(0);
        fallbackFlag = 536870912 >>> 61 | 536870912 << ~61 + 1;
        slotCount = (32 >>> 133 | 32 << -133) & ~0;
        siteSeed = Long.reverse(-7138224051190537911L);
        firstSlot = Integer.reverse(0);
        promptIndex = (536870912 >>> 253 | 536870912 << ~253 + 1) & ~0;
        slotArity = Integer.reverse(1073741824);
        decodedCount = Integer.reverse(536870912);
        slotOne = Integer.reverse(0);
        encodedStrings = new String[Integer.reverse(536870912)];
        seedValue = Long.reverse(-7138224051190537911L);
        // encodedStrings and decodedCache must be allocated before initEncodedStrings writes into
        // them, which is why this call comes last.
        initEncodedStrings();
    }
    private static int maskLow;
    private static int slotArity;
    private static int slotCount;
    private static int firstSlot;
    private static int promptIndex;
    /**
     * A field initializer placed after the static block runs after it, in textual order. This one
     * evaluates to 0 because every shift of zero is zero, and flagIndex is only read later, in
     * isActive.
     */
    private static int flagIndex = (0 >>> 121 | 0 << ~121 + 1) & ~0;
    private static int slotOne;
    private static int shiftAmount;
    private static int decodedCount;
    private static int fallbackFlag;
    private static long valueHigh;
    private static long maskHigh;
    private static long keyBase;
    private static long siteSeed;
    private static long seedValue;
    private static int primaryFlag;
    private static int slotTwo;
    private static int maskOffset;
    private static int stringCount;
    /**
     * Holds the Base64 ciphertext for each table index; initEncodedStrings fills it once.
     */
    private static String[] encodedStrings;
    /**
     * Holds the plaintext for each index, filled lazily by a; a null entry means that index has
     * not been decrypted yet.
     */
    private static String[] decodedCache;

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidKeyException, InvalidKeySpecException, java.security.InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        // metaKey is the caller's key XORed with 2 and a fixed mask. On a cache hit the cached
        // string is returned whatever key was passed.
        long metaKey = key ^ 2 ^ 0x69526775F8BD37FCL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (64 + 5), (byte) (49 + 34),
                        47, (byte) (36 + 31), 66, (byte) (9 + 58), (byte) (4 + 43), (byte) (65 + 15), (byte) (22 + 53),
                        (byte) (41 + 26), (byte) (81 + 2), (byte) (3 + 50), (byte) (5 + 75), (byte) (27 + 70),
                        (byte) (71 + 29), (byte) (16 + 84), (byte) (18 + 87), (byte) (82 + 28), (byte) (99 + 4)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (28 + 41), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07b3\u07c2\u07d5\u07d1\u07cf\u07cd\u07d6\u07b5", (byte) 23, 68));
            }
            // Splits metaKey into eight big-endian bytes. Byte i is a left shift by 8*i followed
            // by an unsigned right shift by 56, so for i = 1 bits 55..48 land in the low byte.
            // DESKeySpec needs at least eight bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (metaKey >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (metaKey << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table text is Base64-decoded, decrypted and read as UTF-8. A key that does not
            // match usually surfaces as BadPaddingException.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Prepares a cipher using the same key derivation as a, then fills encodedStrings through the
     * switch.
     */
    private static void initEncodedStrings() {
        try {
            long key = -7888400295427311813L;
            long metaKey = key ^ 0x69526775F8BD37FCL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (28 + 41),
                    (byte) (23 + 60), (byte) (34 + 13), (byte) (36 + 31), (byte) (14 + 52), (byte) (20 + 47), 47,
                    (byte) (24 + 56), (byte) (38 + 37), (byte) (34 + 33), (byte) (26 + 57), (byte) (25 + 28), 80,
                    (byte) (62 + 35), (byte) (22 + 78), (byte) (30 + 70), (byte) (76 + 29), (byte) (97 + 13),
                    (byte) (24 + 79)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (60 + 8),
                    (byte) (46 + 23), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (metaKey >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (metaKey << i * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with i = 0, so entries 0 to 3 are set by the case 0 branch.
            for (int i = 0; i < 1; i++)
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u044e\u0435\u0456\u0426\u0441\u0420\u0420\u045d\u042a\u0426\u045c\u042c\u045d\u0468\u0460\u042a\u043e\u044b\u0467\u0478\u0430\u0451\u043e\u043f", (byte) 18, 67);
                        encodedStrings[1] = StringDecoder7.E("\u0500\u053a\u051a\u052b\u0546\u052d\u0541\u0529\u054b\u051e\u052f\u0528\u0529\u0510\u0529\u0521\u0536\u0518\u055a\u055b\u052c\u055a\u0521\u0522", (byte) 18, 69);
                        encodedStrings[2] = StringDecoder7.C("\u044e\u0435\u0456\u0426\u0441\u0420\u0420\u045d\u042a\u0426\u045c\u042c\u045d\u0468\u0460\u042a\u043e\u044b\u0467\u0478\u0430\u0451\u043e\u043f", (byte) 18, 67);
                        encodedStrings[3] = StringDecoder7.C("\u0459\u0465\u0432\u0447\u0466\u0428\u0443\u0439\u0428\u0444\u0429\u0433", (byte) 18, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0424\u0420\u0438\u044f\u043f\u0448\u043e\u0455\u0446\u042d\u0449\u043b\u0447\u0468\u0450\u0451\u042f\u0468\u046a\u044f\u0475\u0448\u0457\u0464\u0439\u0459\u0439\u046d\u045d\u0453\u0479\u047f", (byte) 18, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u044e\u0435\u0456\u0426\u0441\u0420\u0420\u045d\u042a\u0426\u045d\u043d\u045d\u0431\u043a\u045b\u043c\u044c\u0454\u044c\u0460\u0451\u043e\u043f", (byte) 18, 68);
                        encodedStrings[1] = StringDecoder7.F("\u0500\u053a\u051a\u052b\u0546\u052d\u0541\u0529\u054b\u051e\u0530\u0546\u0548\u0506\u0512\u050e\u0512\u0523\u054e\u054b\u054d\u051a\u0558\u054b\u052d\u054b\u0517\u0519\u055f\u0535\u0542\u0531", (byte) 18, 70);
                        encodedStrings[2] = StringDecoder7.E("\u0531\u0518\u0539\u0509\u0524\u0503\u0503\u0540\u050d\u0509\u0542\u0511\u054c\u052f\u0547\u0531\u0524\u0559\u0512\u0547\u052a\u0524\u0521\u0522", (byte) 18, 69);
                        encodedStrings[3] = StringDecoder7.F("\u0544\u0507\u0504\u051c\u051a\u0521\u0549\u0528\u0539\u0545\u053f\u0516", (byte) 18, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u0434\u0458\u0418\u045b\u0459\u0447\u0462\u043b\u0463\u0427\u044a\u0433", (byte) 18, 68);
                        break;
                }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unwrapped through
            // rethrow. The JVM then reports any non-Error as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the throwable is thrown as-is while javac treats
     * it as unchecked. The RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each linkN method owns one cells slot (0, 2, 3 or 4) and links its call site on first use;
     * slot 1 holds the bootstrap handle. A LinkageError is stored in place of a site, so later
     * calls rethrow that same error instead of linking again.
     */
    private static String linkDecrypt0(int x, long y) {
        CallSiteLinker search = CallSiteLinker.cells.get(0);
        if (search == null) {
            try {
                search = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()),
                                 null);
            } catch (LinkageError cause) {
                search = CallSiteLinker.keep(0, null, cause);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long)String exactly, hence the
            // (String) cast and the int and long arguments. c adapts the target with asType to
            // that type.
            return (String) ((java.lang.invoke.CallSite) search.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            // pass rethrows whatever decryption threw, including checked cipher exceptions,
            // without wrapping it.
            throw CallSiteLinker.<java.lang.RuntimeException>pass(throwable);
        }
    }

    /**
     * Resolves bootstrap method c once into slot 1. A ReflectiveOperationException is mapped to
     * the matching LinkageError by failure and cached like any other link error.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinker search = CallSiteLinker.cells.get(1);
        if (search == null) {
            try {
                search = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ActionRouter.class, "c", bootstrapType()),
                                 null);
            } catch (ReflectiveOperationException cause) {
                search = CallSiteLinker.keep(1, null, CallSiteLinker.failure(cause));
            } catch (LinkageError cause) {
                search = CallSiteLinker.keep(1, null, cause);
            }
        }
        return (java.lang.invoke.MethodHandle) search.get();
    }

    private static MethodType bootstrapType() {
        // This is the bootstrap signature (Lookup, String name, MethodType) returning Object;
        // CallSiteLinker.site then checks that the returned object is a CallSite.
        return MethodType.methodType(Object.class, new java.lang.Class[]{MethodHandles.Lookup.class, java.lang.String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(java.lang.String.class, new java.lang.Class[]{int.class, long.class});
    }

    /**
     * Works the same way as linkDecrypt0, but is cached in slot 2.
     */
    private static String linkSite1(int x, long y) {
        CallSiteLinker search = CallSiteLinker.cells.get(2);
        if (search == null) {
            try {
                search = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()),
                                 null);
            } catch (LinkageError cause) {
                search = CallSiteLinker.keep(2, null, cause);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) search.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<java.lang.RuntimeException>pass(throwable);
        }
    }

    /**
     * Works the same way as linkDecrypt0, but is cached in slot 3.
     */
    private static String linkDecrypt2(int x, long y) {
        CallSiteLinker search = CallSiteLinker.cells.get(3);
        if (search == null) {
            try {
                search = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()),
                                 null);
            } catch (LinkageError cause) {
                search = CallSiteLinker.keep(3, null, cause);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) search.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<java.lang.RuntimeException>pass(throwable);
        }
    }

    /**
     * Cached in slot 4. The name passed here differs from the other sites, but c uses the name
     * only in its error message, so this site links to the same target.
     */
    private static String linkDecrypt3(int x, long y) {
        CallSiteLinker search = CallSiteLinker.cells.get(4);
        if (search == null) {
            try {
                search = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()),
                                 null);
            } catch (LinkageError cause) {
                search = CallSiteLinker.keep(4, null, cause);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) search.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteLinker.<java.lang.RuntimeException>pass(throwable);
        }
    }

    // Bootstrap method, looked up by name; links call sites to the string decryption method.
    private static Object c(MethodHandles.Lookup lookup,
                                                String name,
                                                MethodType lookupClass) {
        // Finds the static method named by the byte array, with a descriptor decoded by
        // StringDecoder7 and classes resolved through this class's loader. It adapts that method
        // with asType to the call-site type, so invokeExact in the linkN methods matches. Being a
        // MutableCallSite, its target can be replaced later.
        try {
            return new MutableCallSite(lookup.findStatic(ActionRouter.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f", (byte) 67, 69),
                    ActionRouter.class.getClassLoader()))
                        .asType(lookupClass));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message carries the requested
            // name and type, with the original exception as its cause.
            throw new java.lang.RuntimeException(StringDecoder7
                .A("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04be\u04cd\u04e0\u04dc\u04da\u04d8\u04e1\u04c0\u0158", (byte) 67, 65) + name + StringDecoder7
                    .C("\u04b8", (byte) 67, 67) + lookupClass.toString(), e);
        }
    }

    /**
     * An immutable holder of either a linked value or the LinkageError that linking produced,
     * stored in one of five shared atomic slots.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null keeps the first holder stored. A thread that loses the race
            // gets the winner's holder back from cells.get, so all callers agree on one value per
            // slot.
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a failed link fails the same way on
            // each later call.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with the args (lookup, name, type) and rejects a result that is not
         * a CallSite or whose target type differs from args[2]. Errors pass through unchanged, and
         * anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle target, Object... args) {
            try {
                Object site = target.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Handles constant-style bootstrap methods: the handle must take at least two parameters,
         * with Lookup first. Its result is passed through an identity handle for class args[2],
         * which casts it to that type.
         */
        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((java.lang.Class<?>) args[2])
                           .invoke(target.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Maps a reflective exception to its LinkageError counterpart. A LinkageError cause is
         * returned directly. Otherwise IncompatibleClassChangeError is the default, and the later
         * instanceof checks replace it; for example, NoSuchMethodException becomes
         * NoSuchMethodError. initCause keeps the underlying cause.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Uses the same unchecked rethrow trick as rethrow, so checked exceptions pass through
         * without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T { throw (T) cause; }
    }
}
