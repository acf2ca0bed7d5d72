/*
 * Swaps a joining player's identity by reflection: it writes the given UUID into the player object
 * and returns a deferred task that puts a new GameProfile, carrying that UUID, the username and an
 * optional signed property, into a holder object found inside the player. The message and
 * package-prefix texts it needs are kept encrypted in a static table that the static initializer
 * fills. Each decryptSiteN links its own MutableCallSite once, through bootstrapCallSite, to a
 * static decrypting method, and then calls it with an index and key. The holder and profile fields
 * are found by a single static scan whose result is shared by every later call.
 */
package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class StringDecryptor4 {
    /**
     * Integer.reverse moves bit 28 to bit 3, so this is 8, the size of the encoded table.
     */
    private static final int encodedCount = Integer.reverse(1 << 28);
    private static final long cipherKey = 618226725608984478L;
    /**
     * 223 & 31 is 31, so 4 >>> 31 is 0; -223 & 31 is 1, so 4 << 1 is 8, matching encodedCount.
     */
    private static final int stringCount = 4 >>> 223 | 4 << -223;
    /**
     * Cache of decrypted texts, filled lazily per index; a null slot means that index has not been
     * decrypted yet.
     */
    private static final String[] decodedStrings = new String[stringCount];
    /**
     * Base64 ciphertexts written by initEncodedStrings and read by the decrypting method; indexes
     * run from 0 to 7.
     */
    private static final String[] encodedStrings = new String[encodedCount];
    // index and key pairs handed to the string call sites
    private static final int uuidMessageIndex = 0;
    private static final long uuidMessageKey = Long.reverse(4463570044550785296L);
    private static final int nameMessageIndex = 1;
    private static final long nameMessageKey = Long.reverse(8787025686826461456L);
    /**
     * Entries that have a mask are passed as key ^ mask at the call site, and the others are
     * passed as the key alone.
     */
    private static final long nameMessageMask = Long.reverse(4899916394579099648L);
    private static final int endMessageIndex = 2;
    private static final long endMessageKey = Long.reverse(4463570044550785296L);
    private static final int injectErrorIndex = 3;
    private static final long injectErrorKey = Long.reverse(8787025686826461456L);
    private static final long injectErrorMask = Long.reverse(4899916394579099648L);
    private static final int packagePrefixIndex = 4;
    private static final long packagePrefixKey = Long.reverse(8787025686826461456L);
    private static final long packagePrefixMask = Long.reverse(4899916394579099648L);
    private static final int propertyMapIndex = 5;
    private static final long propertyMapKey = Long.reverse(4463570044550785296L);
    private static final int propertyNameIndex = 6;
    private static final long propertyNameKey = Long.reverse(4463570044550785296L);
    private static final int accessErrorIndex = 7;
    private static final long accessErrorKey = Long.reverse(8787025686826461456L);
    private static final long accessErrorMask = Long.reverse(4899916394579099648L);
    /**
     * Both lookups take the first field of the wanted type (index 0) in the scanned class.
     */
    private static final int uuidFieldIndex = 0;
    private static final int profileFieldIndex = 0;
    /**
     * Evaluates to 0, so the audit log call gets an empty argument array.
     */
    private static final int zeroCount = 0 >>> 117 | 0 << -117;
    private static final int startIndex = 0;
    private static final int accessibleFlag = 1;
    private static final int foundResult = 1;
    private static final int missingResult = 0;
    private static final int resolvedFlag = 1;
    private static final int profileMissing = 0;
    /**
     * 32 >>> (197 & 31 = 5) is 1, and 32 << (-197 & 31 = 27) overflows to 0, so the value is 1 and
     * the cached-found branch returns true.
     */
    private static int profileFound = 1 << 5 >>> 197 | 1 << 5 << -197;
    /**
     * Field of the player object that holds the profile holder; set together with
     * gameProfileField, or left null.
     */
    private static Field profileHolderField;
    private static Field gameProfileField;
    /**
     * Set after the first scan whether it found the fields, found nothing or threw, so the scan
     * never runs twice.
     */
    private static boolean resolved;

    static {
        // Must run before any decryption, because the decrypting method reads encodedStrings by
        // index.
        initEncodedStrings();
    }

    private StringDecryptor4() {
    }

    /**
     * Bootstrap for every string call site: it finds a static method of this class named by the
     * byte array, whose type comes from a decoded descriptor, and adapts it with asType to the
     * requested type. A MutableCallSite is returned, which CallSiteLinker.site checks against that
     * type. Any lookup or adaptation error becomes a RuntimeException whose message includes the
     * requested name and type and keeps the cause.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)12, 66), StringDecryptor4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)12, 70) + name + StringDecoder7.A("", (byte)12, 65) + type.toString(), e);
        }
    }

    /**
     * Returns null when the profile API flag is set, when the fields could not be resolved or
     * after any failure (which is logged). Otherwise it returns a task that swaps the profile when
     * run. The UUID field, if present, is written at once in every case that gets that far.
     */
    @Nullable
    public static Runnable injectProfile(Object playerObj, String username, UUID uuid, @Nullable ConnectionInfo data) {
        try {
            // A null return just skips the UUID write; it still counts toward the branch below.
            Field uuidField = ReflectionHelper.findFieldByType(playerObj.getClass(), UUID.class, uuidFieldIndex);
            if (uuidField != null) {
                uuidField.set(playerObj, uuid);
            }

            // Checked after the UUID write, so the UUID is set even on this early null return.
            if (PreLoginSkinListener.hasPlayerProfileApi) {
                return null;
            } else if (findProfileField(playerObj) || uuidField != null) {
                // When only the UUID field exists, resolved is true but the profile fields are
                // null, so this falls through to returning null.
                if (resolved && profileHolderField != null && gameProfileField != null) {
                    return () -> {
                        try {
                            // The holder is read when the task runs, not now, so the task uses
                            // whatever holder the player has at that moment.
                            Object profileHolder = profileHolderField.get(playerObj);
                            GameProfile newProfile = new GameProfile(uuid, username);
                            if (data != null) {
                                // The property goes in only when connection data is given; its
                                // value and signature come straight from data.
                                newProfile.getProperties().put(decryptSite3(propertyMapIndex, propertyMapKey), new Property(decryptSite4(propertyNameIndex, propertyNameKey), data.value, data.signature));
                            }

                            gameProfileField.set(profileHolder, newProfile);
                        } catch (IllegalAccessException e) {
                            // Only IllegalAccessException is wrapped here; other runtime failures
                            // leave the task to whoever runs it.
                            throw new RuntimeException(decryptSite5(accessErrorIndex, accessErrorKey ^ accessErrorMask), e);
                        }
                    };
                } else {
                    return null;
                }
            } else {
                // Reached when neither a profile holder nor a UUID field exists; the outer catch
                // logs it and returns null, so callers never see this exception.
                throw new RuntimeException(decryptSite0(uuidMessageIndex, uuidMessageKey) + uuid + decryptSite1(nameMessageIndex, nameMessageKey ^ nameMessageMask) + username + decryptSite2(endMessageIndex, endMessageKey));
            }
        } catch (Exception e) {
            // Every failure in the method ends here, with the username appended to the decoded
            // message, and yields null.
            AuditLogger.error(decryptSite6(injectErrorIndex, injectErrorKey ^ injectErrorMask) + username, e, new Object[zeroCount]);
            return null;
        }
    }

    // Looked up by name in bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 0x22 term and the fixed constant are folded into the caller's key before the key
        // bytes are taken.
        long composite = key ^ 0x22L ^ 0xd18b5b701e6f7cc6L;
        // Decrypts at most once per index on a normal path; later calls return the cached text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // Failure to obtain the cipher or key factory is replaced by a RuntimeException with a
            // decoded message, and the original cause is dropped.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)45, 69));
            }

            // Splits composite into its eight bytes, most significant first; for composite
            // 0x0102030405060708 the key is {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte)((int)(composite >>> 56));

            for(int i = 1; i < 8; ++i) {
                rawKey[i] = (byte)((int)(composite << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, the key goes through a DESKeySpec, and the IV is a
            // fresh eight-byte array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException; a wrong key usually
            // surfaces as BadPaddingException from doFinal.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
            decodedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Builds a key from cipherKey the same way as the decrypting method but without the 0x22 term,
     * initialises a cipher with it, then writes the Base64 texts of encodedStrings from
     * StringDecoder7.
     */
    private static void initEncodedStrings() {
        byte[] rawKey;
        int i;
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
            long composite = cipherKey ^ 0xd18b5b701e6f7cc6L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            rawKey = new byte[8];
            rawKey[0] = (byte)((int)(composite >>> 56));

            for(i = 1; i < 8; ++i) {
                rawKey[i] = (byte)((int)(composite << i * 8 >>> 56));
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));

            i = 1;
            int j = 0;

            // Each pass dispatches on j to a branch that writes encoded entries, and the method
            // returns once j reaches i.
            while(true) {
                if (j < i) {
                    switch(j) {
                        case 0:
                            encodedStrings[0] = StringDecoder7.F("", (byte)58, 70);
                            encodedStrings[1] = StringDecoder7.E("", (byte)58, 69);
                            encodedStrings[2] = StringDecoder7.E("", (byte)58, 69);
                            encodedStrings[3] = StringDecoder7.F("", (byte)58, 70);
                            encodedStrings[4] = StringDecoder7.A("", (byte)58, 65);
                            encodedStrings[5] = StringDecoder7.F("", (byte)58, 70);
                            encodedStrings[6] = StringDecoder7.D("", (byte)58, 68);
                            encodedStrings[7] = StringDecoder7.E("", (byte)58, 69);
                            break;
                        case 1:
                            encodedStrings[0] = StringDecoder7.D("", (byte)58, 68);
                            encodedStrings[1] = StringDecoder7.F("", (byte)58, 70);
                            encodedStrings[2] = StringDecoder7.A("", (byte)58, 65);
                            encodedStrings[3] = StringDecoder7.B("", (byte)58, 66);
                            encodedStrings[4] = StringDecoder7.E("", (byte)58, 69);
                            encodedStrings[5] = StringDecoder7.B("", (byte)58, 66);
                            encodedStrings[6] = StringDecoder7.E("", (byte)58, 69);
                            encodedStrings[7] = StringDecoder7.C("", (byte)58, 67);
                            break;
                        case 2:
                            encodedStrings[0] = StringDecoder7.B("", (byte)58, 66);
                            break;
                        case 4:
                            encodedStrings[0] = StringDecoder7.A("", (byte)58, 65);
                    }

                    ++j;
                    continue;
                }

                return;
            }
        } catch (Throwable thrown) {
            // Checked crypto exceptions are rethrown unchanged, so a failure here makes class
            // initialisation fail and every later use of the class fails too.
            throw sneakyThrow(thrown);
        }
    }

    // Scans the object's fields for a holder carrying a GameProfile field and caches both fields.
    private static boolean findProfileField(Object playerObj) throws IllegalAccessException {
        // The scan covers only fields declared by the player's own class; inherited fields are not
        // scanned.
        if (!resolved) {
            try {
                Field[] fields = playerObj.getClass().getDeclaredFields();
                int fieldCount = fields.length;

                for(int index = startIndex; index < fieldCount; ++index) {
                    Field field = fields[index];
                    Class<?> fieldType = field.getType();
                    // Skips primitives, types with no package and types whose package name starts
                    // with the decoded prefix, so only other object fields are opened.
                    if (!fieldType.isPrimitive() && fieldType.getPackage() != null && !fieldType.getPackage().getName().startsWith(decryptSite7(packagePrefixIndex, packagePrefixKey ^ packagePrefixMask))) {
                        try {
                            // A field that cannot be made accessible is skipped rather than ending
                            // the scan.
                            field.setAccessible(accessibleFlag != 0);
                        } catch (Throwable e) {
                            continue;
                        }

                        // A null value is skipped because there is no holder class to search for a
                        // GameProfile field.
                        Object holderObj = field.get(playerObj);
                        if (holderObj != null) {
                            Field gameProfileFieldTmp = ReflectionHelper.findFieldByType(holderObj.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS, profileFieldIndex);
                            if (gameProfileFieldTmp != null) {
                                profileHolderField = field;
                                gameProfileField = gameProfileFieldTmp;
                                // Stops at the first holder that has a GameProfile-typed field,
                                // and caches both fields in the order the fields are declared.
                                return (foundResult & 1) != 0;
                            }
                        }
                    }
                }

                return (missingResult & 1) != 0;
            } finally {
                // In finally, so a throwing field.get also marks the scan as done and later calls
                // take the cached branch.
                resolved = resolvedFlag != 0;
            }
        } else {
            // Answers from the cache: true only when both fields were stored by the earlier scan.
            return profileHolderField != null && gameProfileField != null ? (profileFound & 1) != 0 : (profileMissing & 1) != 0;
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged without being
     * declared; the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links once: cell 0 stores either the CallSite built from the bootstrap handle or the
     * LinkageError raised while building it, and the call then goes to the site target with
     * exactly (int, long) returning String.
     */
    private static String decryptSite0(int arg0, long arg1) {
        StringDecryptor4.CallSiteLinker linked = StringDecryptor4.CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // compareAndSet in keep means that when two threads race, both end up with
                // whichever result was stored first.
                linked = StringDecryptor4.CallSiteLinker.keep(0, StringDecryptor4.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = StringDecryptor4.CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call shape to match decryptType exactly; CallSiteLinker.site
            // already checked the target type.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // Rethrows the decryption's checked exceptions unchanged instead of wrapping them.
            throw StringDecryptor4.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Shares cell 1, so the bootstrap method is looked up once for all eight string sites; a
     * lookup failure is stored and rethrown by get on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        StringDecryptor4.CallSiteLinker linked = StringDecryptor4.CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = StringDecryptor4.CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        StringDecryptor4.class,
                        "",
                        bootstrapType()
                ), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be stored in the cell.
                linked = StringDecryptor4.CallSiteLinker.keep(1, null, StringDecryptor4.CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = StringDecryptor4.CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Type of the bootstrap method: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every string site must have: (int, long) returning String; it is passed as the third
     * bootstrap argument.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int arg0, long arg1) {
        StringDecryptor4.CallSiteLinker linked = StringDecryptor4.CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = StringDecryptor4.CallSiteLinker.keep(2, StringDecryptor4.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = StringDecryptor4.CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw StringDecryptor4.CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int arg0, long arg1) {
        StringDecryptor4.CallSiteLinker linked = StringDecryptor4.CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = StringDecryptor4.CallSiteLinker.keep(3, StringDecryptor4.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = StringDecryptor4.CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw StringDecryptor4.CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int arg0, long arg1) {
        StringDecryptor4.CallSiteLinker linked = StringDecryptor4.CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = StringDecryptor4.CallSiteLinker.keep(4, StringDecryptor4.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = StringDecryptor4.CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw StringDecryptor4.CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int arg0, long arg1) {
        StringDecryptor4.CallSiteLinker linked = StringDecryptor4.CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = StringDecryptor4.CallSiteLinker.keep(5, StringDecryptor4.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = StringDecryptor4.CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw StringDecryptor4.CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int arg0, long arg1) {
        StringDecryptor4.CallSiteLinker linked = StringDecryptor4.CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = StringDecryptor4.CallSiteLinker.keep(6, StringDecryptor4.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = StringDecryptor4.CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw StringDecryptor4.CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int arg0, long arg1) {
        StringDecryptor4.CallSiteLinker linked = StringDecryptor4.CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = StringDecryptor4.CallSiteLinker.keep(7, StringDecryptor4.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = StringDecryptor4.CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw StringDecryptor4.CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite7(int arg0, long arg1) {
        StringDecryptor4.CallSiteLinker linked = StringDecryptor4.CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = StringDecryptor4.CallSiteLinker.keep(8, StringDecryptor4.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = StringDecryptor4.CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw StringDecryptor4.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds one linking result per cell, either a value or the LinkageError that linking raised,
     * so the outcome is computed once and replayed.
     */
    private static final class CallSiteLinker {
        /**
         * Nine cells: cell 0 and cells 2 to 8 belong to decryptSite0 to decryptSite7, and cell 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<StringDecryptor4.CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only fills an empty cell; if another thread stored first, its entry is returned and the
         * new one is dropped.
         */
        static StringDecryptor4.CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new StringDecryptor4.CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments is (lookup, name, type); the bootstrap result must be a CallSite whose target
         * type equals type, otherwise ClassCastException or WrongMethodTypeException is thrown and
         * then wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters; its result is passed through identity on the class in arguments[2], which
         * casts or unboxes it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the error type follows the exception:
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError
         * for the rest.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

                // The new error's cause is the original cause when there is one, otherwise the
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used for throwables raised by call-site targets.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
