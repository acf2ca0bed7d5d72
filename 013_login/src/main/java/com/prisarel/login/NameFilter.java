/*
 * Builds and holds the sets of command names that a login check consults, and rebuilds them from
 * configuration when settings change while the connection state is not STOPPED. applyAll calls
 * clearAll to empty both sets and notify each stored listener except BUILTIN's. It then runs
 * applyHandler for each command, which reads the command's enabled flag, aliases, permission and
 * usage from the config, configures the command object, records its lowercase aliases and stores
 * the attached listener in handlers. isAllowed answers lookups against deniedNames and the
 * reserved-name setting. Config keys and fixed texts come from the textSite helpers, which link
 * call sites through CallSiteCache and invoke them with an (int, long) index and key.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Both name sets are concurrent sets, so isAllowed can read them while applyHandler writes. The
 * listener map is not concurrent and is only touched inside synchronized (handlers) blocks.
 */
public class NameFilter implements Handler2 {

    /**
     * Gives applyHandler its config reader and its name, which becomes the player-command prefix,
     * and is passed to each command's attach call.
     */
    private final AuthConfig source;
    /**
     * Holds entries of two shapes: playerCommand itself, and allowedPrefix followed by each
     * lowercase alias of every enabled command.
     */
    private final Set<String> allowedNames = ConcurrentHashMap.newKeySet();
    /**
     * Filled only for unique commands, with each lowercase alias under two prefixes. isAllowed
     * matches against it exactly, so callers must pass lowercase text to get a hit.
     */
    private final Set<String> deniedNames = ConcurrentHashMap.newKeySet();
    /**
     * EnumMap is not thread-safe, which is why both the iteration in clearAll and the put in
     * applyHandler hold this map's lock.
     */
    private final EnumMap<Plugin2, ConnectionListener> handlers = new EnumMap<>(Plugin2.class);

    public NameFilter(AuthConfig source) {
        this.source = source;
    }

    /**
     * Remove todos os handles e limpa a lista de nomes
     */
    public void clearAll() {
        // From here until applyAll re-adds entries, isAllowed sees empty sets, so a lookup made
        // during a rebuild finds no denied name.
        allowedNames.clear();
        deniedNames.clear();
        synchronized (handlers) {
            // Entries are not removed from the map here. Only the put in applyHandler replaces
            // them, so a command that is now disabled keeps its earlier listener in the map.
            handlers.forEach((command, handle) -> {
                if (command != Plugin2.BUILTIN) handle.onConnect();
            });
        }
    }

    /**
     * Adiciona os handles para todos os handles habilitados
     */
    public void applyAll(boolean onlySupportedHandlers) {
        // Clearing first keeps aliases of commands that became disabled from lingering in the
        // sets.
        clearAll();
        // Visits commands in enum declaration order. The sets and the EnumMap do not depend on
        // that order.
        for (Plugin2 command : Plugin2.values()) {
            // Non-BUILTIN commands are always applied. BUILTIN is applied only when the flag is
            // true.
            if (onlySupportedHandlers || command != Plugin2.BUILTIN) {
                applyHandler(command);
            }
        }
    }

    @Override
    public void onSettingsChanged(AuthConfig settings) {
        // While the state is STOPPED, a settings change leaves the sets and listeners as they
        // were.
        if (settings.getStatus().getState() != ConnectionState.STOPPED) {
            // applyEnabled is initialized from a rotation of zero, which is zero, so with that
            // value this path passes false and skips BUILTIN.
            applyAll(applyEnabled != 0);
        }
    }

    private void applyHandler(Plugin2 command) {
        ValueReader mc = source.getConfig();
        String w_name = command.getName();
        AbstractCommand w_handle = command.getCommand();
        boolean uniqueCmd = command.isUnique();
        // Every key read below starts with this prefix followed by the command's name. The
        // alternate prefix is used only when the config contains the key checked next.
        String prefix = textSite1(site1Index & site1Mask, site1Key) + w_name;
        if (mc.contains(textSite2(site2Index & site2Mask, site2Key))) {
            prefix = textSite3(site3Index, site3Key) + w_name;
        }
        // This is only the value BUILTIN keeps. For every other command, the config read below
        // overwrites it.
        boolean enabled = defaultResult != 0;
        String permission = null;
        List<String> aliases;
        String usage;
        if (command != Plugin2.BUILTIN) {
            // Nested fallback: the first key wins if present, otherwise the second key, otherwise
            // boolDefault turned into a boolean by comparing with zero.
            enabled = mc.getBoolean(prefix + textSite4(site4Index, site4Key),
                    mc.getBoolean(prefix + textSite5(site5Index & site5Mask, site5Key), boolDefault != 0));
            aliases = mc.getStringList(prefix + textSite6(site6Index, site6Key));
            // Returns null when not configured. The permission is then left unset on the command
            // at the check further down.
            permission = mc.getNullableString(prefix + textSite7(site7Index, site7KeyA ^ site7KeyB));
            // Usage falls back to a fixed text when the key is absent.
            usage = mc.getString(prefix + textSite8(site8Index & site8Mask, site8Key),
                    textSite9(site9Index, site9Key));
            if (enabled) {
                // Picks which settings gate this command
                int mode = defaultMode;
                // Matches the command name against five fixed texts. Each case constant is
                // compared to the name's hashCode first, and equals then confirms the match, so
                // two names with the same hash cannot pick the wrong mode.
                switch (w_name.hashCode()) {
                    case -1548612125:
                        if (w_name.equals(textSite10(site10Index & site10Mask, site10Key))) {
                            mode = site10Mode;
                        }
                        break;
                    case -318452137:
                        if (w_name.equals(textSite11(site11Index & site11Mask, site11Key))) {
                            mode = site11Mode;
                        }
                        break;
                    case 96619420:
                        if (w_name.equals(textSite12(site12Index & site12Mask, site12Key))) {
                            mode = site12Mode;
                        }
                        break;
                    case 1082600804:
                        if (w_name.equals(textSite13(site13Index, site13KeyA ^ site13KeyB))) {
                            mode = site13Mode;
                        }
                        break;
                    case 1671380268:
                        if (w_name.equals(textSite14(site14Index, site14KeyA ^ site14KeyB))) {
                            mode = site14Mode;
                        }
                        break;
                    default:
                        break;
                }
                // Names that match none of the five keep defaultMode. That is a rotation of -1,
                // which is still -1 because every bit is set, so such names take the default
                // branch and nothing gates them.
                switch (mode) {
                    case 0:
                        // primaryDisabled is initialized to Integer.reverse(0), which is zero, so
                        // this assigns false and turns the command off when the PRIMARY phase is
                        // off.
                        if (!Phase.PRIMARY.asBoolean()) enabled = primaryDisabled != 0;
                        break;
                    case 1:
                        if (!Phase.SECONDARY.asBoolean()) enabled = secondaryDisabled != 0;
                        break;
                    case 2:
                    case 3:
                        // Modes 2 and 3 apply both checks in turn. Either RESTRICTED being on or
                        // ENABLED being off sets enabled to the zero-initialized flag, so both
                        // must pass for the command to stay on.
                        if (ConfigSettings.RESTRICTED.asBoolean()) enabled = restrictedDisabled != 0;
                        if (!ConfigSettings.ENABLED.asBoolean()) enabled = featureDisabled != 0;
                        break;
                    case 4:
                        if (!ConfigSettings.ENABLED.asBoolean()) enabled = featureDisabled != 0;
                        break;
                    default:
                        break;
                }
            }
        } else {
            // BUILTIN never reads the config. It gets one fixed alias and a fixed usage, and
            // permission stays null.
            aliases = Collections.singletonList(textSite15(site15Index, site15KeyA ^ site15KeyB));
            usage = textSite16(site16Index, site16KeyA ^ site16KeyB);
        }
        // A disabled command adds nothing to either set and puts no new listener.
        if (!enabled) {
            return;
        }
        // The fallback to the command's own name guarantees at least one element, so
        // aliases.get(nameIndex) further down has something to return when nameIndex is zero.
        if (aliases.isEmpty()) {
            aliases = Collections.singletonList(w_name);
        } else if (aliases.size() > maxAliasCount) {
            w_handle.setAliases(new ArrayList<>(aliases).subList(aliasStart, aliases.size()));
        }

        if (permission != null) {
            w_handle.setPermission(permission);
        }
        // Name, usage and permission are all set before attach, so the listener created below sees
        // the configured values.
        w_handle.setUsage(usage);
        // nameIndex is initialized from a rotation of zero, so the first alias becomes the
        // command's name.
        w_handle.setName(aliases.get(nameIndex));
        String playerCommand = (char) keyPrefixLeft + source.getName().toLowerCase(Locale.ENGLISH) + (char) keyPrefixRight;
        allowedNames.add(playerCommand);
        // Aliases are lowercased before being stored, so lookups must be lowercased too.
        aliases.stream().map(alias -> alias.toLowerCase(Locale.ENGLISH))
                .forEach(alias -> {
                    if (uniqueCmd) {
                        // deniedPrefix is initialized by the same expression as keyPrefixLeft, so
                        // this entry starts with the same character as playerCommand.
                        deniedNames.add((char) deniedPrefix + alias);
                        deniedNames.add(playerCommand + alias);
                    }
                    allowedNames.add((char) allowedPrefix + alias);
                });
        synchronized (handlers) {
            // put overwrites any listener stored for this command by an earlier apply.
            handlers.put(command, w_handle.attach(source));
        }
    }

    public Set<String> getAllowedNames() {
        // Returns the live set itself, not a copy, so callers see later rebuilds and any change
        // they make reaches this filter.
        return allowedNames;
    }

    public boolean isAllowed(String alias) {
        // Exact, case-sensitive match over the whole set. A hit returns at once, and deniedResult
        // is initialized to zero, which makes the answer false.
        if (deniedNames.stream().anyMatch(alias::equals)) {
            return deniedResult != 0;
        }
        // An entry in the reserved list counts when it is non-empty and either equals the alias or
        // equals the fixed text from textSite0. The second condition does not involve the alias,
        // so that entry matches every alias. Such entries yield matchFlag's low bit, all others
        // yield mismatchFlag's low bit, which is zero as initialized. The result is true only when
        // nothing counts. An empty list therefore returns true. The argument array has
        // emptyArgCount elements, which is zero as initialized.
        return !ConfigSettings.RESERVED_NAMES.asList(new Object[emptyArgCount]).stream().anyMatch(nick -> (!nick.isEmpty() && (nick.equals(textSite0(site0Index & site0Mask, site0Key)) || alias.equals(nick))) ? (matchFlag & 1) != 0 : (mismatchFlag & 1) != 0);
    }

    /**
     * Written by initEncryptedStrings before it derives the table key, by XOR with a fixed
     * constant.
     */
    private static long initKey;
    /**
     * Index and key for textSite0, used by isAllowed. Integer.reverse(-1) is -1, so masking with
     * site0Mask leaves the index unchanged.
     */
    private static int site0Index = Integer.reverse(134217728);
    private static int site0Mask = Integer.reverse(-1);
    private static long site0Key = Long.reverse(8916127299857594551L);
    /**
     * ~139 + 1 equals -139 in two's complement, so this is a rotate right by 139. Shift distances
     * use only the low five bits, so that is a rotate by 139 & 31 = 11.
     */
    private static int decryptedCount = 34816 >>> 139 | 34816 << ~139 + 1;
    private static int encryptedCount = Integer.reverse(-2013265920);
    /**
     * Both arrays must be declared above the static block. Static initializers run in text order,
     * and initEncryptedStrings writes into encryptedStrings, which would still be null if this
     * line came after the block.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        // Any exception escaping this call surfaces as ExceptionInInitializerError, and the class
        // becomes unusable. The fields declared further down are assigned only after this block
        // runs.
        initEncryptedStrings();
    }

    /**
     * Builds a MutableCallSite around a static method of this class. The method is found by a name
     * made from a one-byte UTF-8 array and a type parsed from a descriptor string, then adapted
     * with asType to the requested type. Any failure becomes a RuntimeException whose message
     * carries the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(NameFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                            (byte) 39, 67), NameFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 39, 70) + name + StringDecoder7.B("", (byte) 39, 66) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception is thrown without
     * being declared. Callers write throw rethrow(e) so the compiler sees the statement end the
     * path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static void initEncryptedStrings() {
        try {
            String algorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            String secretKeyAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            initKey = -1360874319247426115L;
            // Builds the key bytes most significant first. keyBytes[0] is the top byte. For i = 1
            // the value is shifted left 8 bits and then right 56, leaving the second-highest byte,
            // and so on down to i = 7.
            long key = initKey ^ 0x872de179d91cd111L;
            Cipher cipher = Cipher.getInstance(algorithm);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(secretKeyAlgorithm);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            // The IV is eight zero bytes, the block size DES uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            int si = 0;
            // size is 1, so the loop body runs once with si = 0, and the case 0 branch fills slots
            // 0 through 16.
            for (int size = 1; si < size; si++) {
                switch (si) {
                    default:
                        continue;
                    case 0:
                        // These seventeen stores need encryptedCount to be at least 17, or they
                        // throw ArrayIndexOutOfBoundsException.
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 84, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 84, 69);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 84, 70);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 84, 65);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 84, 65);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 84, 65);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 84, 69);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 84, 67);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 84, 65);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 84, 68);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 84, 66);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 84, 68);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 84, 68);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 84, 66);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 84, 68);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 84, 65);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 84, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 84, 67);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 84, 65);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 84, 65);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 84, 67);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 84, 66);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 84, 68);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 84, 65);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 84, 69);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 84, 66);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 84, 70);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 84, 68);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 84, 67);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 84, 65);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 84, 67);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 84, 68);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 84, 67);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 84, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 84, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 84, 67);
                }
            }
        } catch (Throwable undeclared$0) {
            // Passes any failure on unchanged, checked or not, through the static initializer.
            throw rethrow(undeclared$0);
        }
    }

    // Decrypts the string at the given index on first use and caches it
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key used is the passed key XOR 99 XOR the same constant initEncryptedStrings uses.
        // It therefore equals that method's key only when the passed key XOR 99 equals initKey.
        key ^= 99L;
        key ^= 0x872de179d91cd111L;
        // Once a slot is filled, later calls return it whatever key they pass, so only the first
        // call for an index decides the decrypted text.
        String cached = decryptedStrings[index];
        if (cached == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure drops the original exception and throws a RuntimeException with
                // a fixed message.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 90, 67));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte extraction as in initEncryptedStrings.
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;

            for (int size = 8; i < size; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. Bad
            // padding or a wrong key surfaces as the checked exceptions this method declares.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            return decryptedStrings[index];
        } else {
            return cached;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds this handle. The text helpers use cells 0 and 2 through 17.
        CallSiteCache entry = CallSiteCache.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(NameFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError and cached, so
                // every later call rethrows the same error instead of retrying the lookup.
                entry = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(1, null, error);
            }
        }

        // get throws the stored error if the lookup failed, otherwise returns the handle.
        return (MethodHandle) entry.get();
    }


    private static MethodType bootstrapType() {
        // Same parameter list and return type as bootstrap: lookup, name and requested type,
        // returning Object.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // (int, long) to String, the same shape as a. site checks each call site's target against
        // this type.
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }


    /**
     * One cached link result per call site: either a value or the LinkageError raised while
     * linking it.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>('\u0012');
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty cell. When two threads link at once, the
            // first to store wins and both return that winner's entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // Throws the same error object on every call, so a failed link keeps failing the
                // same way.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments is lookup, name and type, in the order the bootstrap method declares.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through as they are. ClassCastException, WrongMethodTypeException
                // and every other throwable become BootstrapMethodError, which is a LinkageError,
                // so textSite catches it and caches it in the cell.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Only bootstraps whose first parameter is a Lookup are accepted. arguments[2] is
                // taken as the Class of the constant.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class type = (Class) arguments[2];
                    Object result = bootstrap.invokeWithArguments(arguments);
                    MethodHandle identity = MethodHandles.identity(type);
                    // Passing the result through identity(type) with invoke converts it to that
                    // type, so a value of the wrong class fails here with ClassCastException,
                    // which is then wrapped as BootstrapMethodError.
                    return identity.invoke(result);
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
            // A LinkageError cause is returned as is. Otherwise the exception is mapped to the
            // closest error. The three exception types are unrelated classes, so at most one of
            // the ifs below fires.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // Keeps the underlying cause when there is one. A NoSuchMethodException with no
                // cause, for example, becomes a NoSuchMethodError whose cause is that exception.
                error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
                return error;
            }
        }

        /**
         * Same undeclared-throw helper as rethrow, used to pass on whatever a call site's target
         * throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }


    /**
     * Links the call site for cell 0 on first use and caches it, or caches the linking error. The
     * name passed is empty and the requested type is decryptType.
     */
    private static String textSite0(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call-site type to be exactly (int, long) to String. The int
            // and long arguments and the String cast give that, and site has already checked the
            // target matches.
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked exceptions from the target, such as BadPaddingException, leave this method
            // undeclared.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same scheme on cell 2. Supplies the first half of the config key prefix in applyHandler.
     */
    private static String textSite1(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3. Supplies the key whose presence in the config switches applyHandler to the alternate
     * prefix.
     */
    private static String textSite2(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4. Supplies the alternate prefix start.
     */
    private static String textSite3(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5. Supplies the suffix of the first enabled key.
     */
    private static String textSite4(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(5);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6. Supplies the suffix of the fallback enabled key.
     */
    private static String textSite5(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(6);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7. Supplies the aliases key suffix.
     */
    private static String textSite6(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(7);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8. Supplies the permission key suffix.
     */
    private static String textSite7(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(8);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9. Supplies the usage key suffix.
     */
    private static String textSite8(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(9);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10. Supplies the default usage text.
     */
    private static String textSite9(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(10);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cells 11 to 15 hold the five name texts that the mode switch in applyHandler compares
     * against. This one is cell 11.
     */
    private static String textSite10(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(11);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12, the second mode name.
     */
    private static String textSite11(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(12);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13, the third mode name.
     */
    private static String textSite12(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(13);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14, the fourth mode name.
     */
    private static String textSite13(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(14);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15, the fifth mode name.
     */
    private static String textSite14(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(15);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16. Supplies BUILTIN's single alias.
     */
    private static String textSite15(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(16);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17. Supplies BUILTIN's usage text, the last cell in the 18-cell array.
     */
    private static String textSite16(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(17);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Each Integer.reverse(-1) mask is -1, so index & mask passes the index unchanged. Every key
     * built from Long.reverse of this same constant is one shared value.
     */
    private static int site1Index = Integer.reverse(0);
    private static int site1Mask = Integer.reverse(-1);
    private static long site1Key = Long.reverse(8916127299857594551L);
    private static int site2Index = Integer.reverse(-2147483648);
    private static int site2Mask = Integer.reverse(-1);
    private static long site2Key = Long.reverse(8916127299857594551L);
    /**
     * A shift distance of 130 acts as 130 & 31 = 2, so this is a rotate right by two places.
     */
    private static int site3Index = 8 >>> 130 | 8 << ~130 + 1;
    private static long site3Key = Long.reverse(8916127299857594551L);
    /**
     * Read as a boolean by comparing with zero. Only BUILTIN uses it, as its enabled state.
     */
    private static int defaultResult = (2048 >>> 235 | 2048 << -235) & -1;
    private static int site4Index = (402653184 >>> 187 | 402653184 << -187) & -1;
    private static long site4Key = Long.reverse(8916127299857594551L);
    private static int site5Index = Integer.reverse(536870912);
    private static int site5Mask = Integer.reverse(-1);
    private static long site5Key = Long.reverse(8916127299857594551L);
    /**
     * Default for the fallback enabled key when neither key is present.
     */
    private static int boolDefault = (32768 >>> 143 | 32768 << -143) & -1;
    private static int site6Index = (40 >>> 67 | 40 << -67) & -1;
    private static long site6Key = Long.reverse(8916127299857594551L);
    /**
     * The KeyA and KeyB pairs are the same two constants at every site, so their XOR is one shared
     * key.
     */
    private static int site7Index = 402653184 >>> 122 | 402653184 << -122;
    private static long site7KeyA = Long.reverse(-4774815567348713289L);
    private static long site7KeyB = Long.reverse(-4179340454199820288L);
    private static int site8Index = (448 >>> 6 | 448 << -6) & -1;
    private static int site8Mask = Integer.reverse(-1);
    private static long site8Key = Long.reverse(8916127299857594551L);
    private static int site9Index = Integer.reverse(268435456);
    private static long site9Key = Long.reverse(8916127299857594551L);
    /**
     * Rotating -1 gives -1 again, which matches no case in the mode switch.
     */
    private static int defaultMode = (-1 >>> 52 | -1 << -52) & -1;
    private static int site14Index = Integer.reverse(-1879048192);
    private static long site14KeyA = Long.reverse(-4774815567348713289L);
    private static long site14KeyB = Long.reverse(-4179340454199820288L);
    private static int site14Mode = (0 >>> 69 | 0 << -69) & -1;
    private static int site12Index = Integer.reverse(1342177280);
    /**
     * Rotating -1 by any distance is -1, so this mask also leaves the index unchanged.
     */
    private static int site12Mask = (-1 >>> 109 | -1 << -109) & -1;
    private static long site12Key = Long.reverse(8916127299857594551L);
    private static int site12Mode = (2097152 >>> 53 | 2097152 << ~53 + 1) & -1;
    private static int site10Index = Integer.reverse(-805306368);
    private static int site10Mask = (-1 >>> 209 | -1 << ~209 + 1) & -1;
    private static long site10Key = Long.reverse(8916127299857594551L);
    private static int site10Mode = Integer.reverse(1073741824);
    private static int site11Index = Integer.reverse(805306368);
    private static int site11Mask = Integer.reverse(-1);
    private static long site11Key = Long.reverse(8916127299857594551L);
    private static int site11Mode = 3072 >>> 138 | 3072 << -138;
    private static int site13Index = 27262976 >>> 85 | 27262976 << -85;
    private static long site13KeyA = Long.reverse(-4774815567348713289L);
    private static long site13KeyB = Long.reverse(-4179340454199820288L);
    private static int site13Mode = Integer.reverse(536870912);
    /**
     * Integer.reverse(0) is zero. Each of the next fields initialized this way reads as false
     * wherever it is compared with zero.
     */
    private static int deniedResult = Integer.reverse(0);
    private static int emptyArgCount = 0 >>> 43 | 0 << -43;
    private static int primaryDisabled = Integer.reverse(0);
    private static int secondaryDisabled = Integer.reverse(0);
    private static int restrictedDisabled = Integer.reverse(0);
    private static int featureDisabled = Integer.reverse(0);
    private static int site15Index = Integer.reverse(1879048192);
    private static long site15KeyA = Long.reverse(-4774815567348713289L);
    private static long site15KeyB = Long.reverse(-4179340454199820288L);
    private static int site16Index = (61440 >>> 108 | 61440 << -108) & -1;
    private static long site16KeyA = Long.reverse(-4774815567348713289L);
    private static long site16KeyB = Long.reverse(-4179340454199820288L);
    /**
     * Starts at zero, so onSettingsChanged passes false to applyAll with this value.
     */
    private static int applyEnabled = 0 >>> 198 | 0 << ~198 + 1;
    /**
     * aliasStart is where the sublist given to setAliases begins. nameIndex is zero, so the first
     * alias names the command.
     */
    private static int maxAliasCount = Integer.reverse(-2147483648);
    private static int aliasStart = 4096 >>> 108 | 4096 << -108;
    private static int nameIndex = 0 >>> 19 | 0 << ~19 + 1;
    /**
     * keyPrefixLeft and keyPrefixRight are cast to char and wrap the lowercase source name to form
     * playerCommand.
     */
    private static int keyPrefixLeft = Integer.reverse(-201326592);
    private static int keyPrefixRight = (60817408 >>> 148 | 60817408 << -148) & -1;
    /**
     * Only the low bit of matchFlag and mismatchFlag matters in isAllowed. mismatchFlag is a
     * rotation of zero, so it yields false.
     */
    private static int matchFlag = (2097152 >>> 85 | 2097152 << -85) & -1;
    private static int mismatchFlag = (0 >>> 201 | 0 << ~201 + 1) & -1;
    /**
     * deniedPrefix starts denied alias entries and allowedPrefix starts allowed ones, each cast to
     * char before the alias.
     */
    private static int deniedPrefix = Integer.reverse(-201326592);
    private static int allowedPrefix = (94 >>> 65 | 94 << -65) & -1;

}
