package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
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

public class SessionCache {
    private static int entryIndexBase;
    private static int writeValueIndexMask;
    final PlayerAccount plugin;
    private static long readExpirySeed;
    private static long lookupSessionsSeed;
    private static int readValueIndex;
    private static long secondRequiredFieldSeed;
    private static long serializeErrorSeed;
    private static long serializedEntriesSeed;
    private static int storeRemovedSessionsIndex;
    private static long storeRemovedSessionsSeed;
    private static long writeValueSeed;
    private static int createSessionsIndex;
    private static int serializeErrorIndex;
    private static long readExpirySeedMask;
    private static int clearFlagMin;
    private static int writeExpiryIndex;
    private static int logArgumentCount;
    private static long serializeErrorSeedMask;
    private static int firstRequiredFieldIndex;
    private static long clearSessionsSeed;
    boolean dirty;
    private static long writeExpirySeedMask;
    private static int lookupSessionsIndex;
    private static long secondRequiredFieldSeedMask;
    private static int serializedEntriesIndex;
    String lastJson;
    private static int formatMarker;
    private static long decryptionSeed;
    private static int serializedMarkerIndex;
    private static long storeAddedSessionsSeed;
    private static long lookupSessionsSeedMask;
    private static long serializedValueSeed;
    private static int storePurgedSessionsIndex;
    private static int removalSessionsIndex;
    private static long firstRequiredFieldSeed;
    private static int purgeSessionsIndex;
    private static long nullValueMessageSeed;
    private static String[] decodedCache;
    private static int nullValueMessageIndex;
    private static long storePurgedSessionsSeed;
    private static long storePurgedSessionsSeedMask;
    private static int cacheSize;
    private static int clearSessionsIndex;
    private static long readValueSeed;
    private static int stringTableSize;
    private static int serializedKeyIndex;
    private static int storeAddedSessionsIndex;
    private static int unchangedFlag;
    private static long removalSessionsSeedMask;
    private static int serializedValueIndex;
    private static int serializedMarkerIndexMask;
    private static long serializedKeySeedMask;
    private static String[] encodedStrings;
    private static int secondRequiredFieldIndex;
    private static long serializedKeySeed;
    private static int writeValueIndex;
    final HashMap<String, Object> entries;
    private static int readValueIndexMask;
    private static int clearSessionsIndexMask;
    private static long writeExpirySeed;
    private static long nullValueMessageSeedMask;
    private static long removalSessionsSeed;
    private static long createSessionsSeed;
    private static int trueFlag = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
    private static long purgeSessionsSeed;
    private static int removalFlag = (4 >>> 2 | 4 << ~2 + 1) & ~0;
    private static int readExpiryIndex;
    private static long createSessionsSeedMask;
    private static long serializedMarkerSeed;
    private static long serializedEntriesSeedMask;

    static {
        lookupSessionsIndex = Integer.reverse(0);
        lookupSessionsSeed = Long.reverse(2044970363515489063L);
        lookupSessionsSeedMask = Long.reverse(5476377146882523136L);
        firstRequiredFieldIndex = Integer.reverse(Integer.MIN_VALUE);
        firstRequiredFieldSeed = Long.reverse(5791965253487741735L);
        secondRequiredFieldIndex = Integer.reverse(1073741824);
        secondRequiredFieldSeed = Long.reverse(2044970363515489063L);
        secondRequiredFieldSeedMask = Long.reverse(5476377146882523136L);
        readExpiryIndex = Integer.reverse(-1073741824);
        readExpirySeed = Long.reverse(2044970363515489063L);
        readExpirySeedMask = Long.reverse(5476377146882523136L);
        readValueIndex = 1024 >>> 8 | 1024 << -8;
        readValueIndexMask = Integer.reverse(-1);
        readValueSeed = Long.reverse(5791965253487741735L);
        nullValueMessageIndex = 20971520 >>> 246 | 20971520 << -246;
        nullValueMessageSeed = Long.reverse(2044970363515489063L);
        nullValueMessageSeedMask = Long.reverse(5476377146882523136L);
        createSessionsIndex = Integer.reverse(1610612736);
        createSessionsSeed = Long.reverse(2044970363515489063L);
        createSessionsSeedMask = Long.reverse(5476377146882523136L);
        writeValueIndex = Integer.reverse(-536870912);
        writeValueIndexMask = Integer.reverse(-1);
        writeValueSeed = Long.reverse(5791965253487741735L);
        writeExpiryIndex = 2 >>> 190 | 2 << -190;
        writeExpirySeed = Long.reverse(2044970363515489063L);
        writeExpirySeedMask = Long.reverse(5476377146882523136L);
        storeAddedSessionsIndex = (2304 >>> 40 | 2304 << -40) & ~0;
        storeAddedSessionsSeed = Long.reverse(5791965253487741735L);
        removalSessionsIndex = (5120 >>> 169 | 5120 << ~169 + 1) & ~0;
        removalSessionsSeed = Long.reverse(2044970363515489063L);
        removalSessionsSeedMask = Long.reverse(5476377146882523136L);
        storeRemovedSessionsIndex = Integer.reverse(-805306368);
        storeRemovedSessionsSeed = Long.reverse(5791965253487741735L);
        unchangedFlag = 0 >>> 52 | 0 << ~52 + 1;
        purgeSessionsIndex = (6144 >>> 233 | 6144 << ~233 + 1) & ~0;
        purgeSessionsSeed = Long.reverse(5791965253487741735L);
        clearFlagMin = Integer.reverse(Integer.MIN_VALUE);
        clearSessionsIndex = Integer.reverse(-1342177280);
        clearSessionsIndexMask = Integer.reverse(-1);
        clearSessionsSeed = Long.reverse(5791965253487741735L);
        storePurgedSessionsIndex = Integer.reverse(1879048192);
        storePurgedSessionsSeed = Long.reverse(2044970363515489063L);
        storePurgedSessionsSeedMask = Long.reverse(5476377146882523136L);
        entryIndexBase = (0 >>> 116 | 0 << ~116 + 1) & ~0;
        serializedKeyIndex = Integer.reverse(-268435456);
        serializedKeySeed = Long.reverse(2044970363515489063L);
        serializedKeySeedMask = Long.reverse(5476377146882523136L);
        serializedValueIndex = 512 >>> 165 | 512 << ~165 + 1;
        serializedValueSeed = Long.reverse(5791965253487741735L);
        serializedMarkerIndex = Integer.reverse(-2013265920);
        serializedMarkerIndexMask = Integer.reverse(-1);
        serializedMarkerSeed = Long.reverse(5791965253487741735L);
        formatMarker = 0 >>> 104 | 0 << ~104 + 1;
        serializedEntriesIndex = Integer.reverse(1207959552);
        serializedEntriesSeed = Long.reverse(2044970363515489063L);
        serializedEntriesSeedMask = Long.reverse(5476377146882523136L);
        serializeErrorIndex = Integer.reverse(-939524096);
        serializeErrorSeed = Long.reverse(2044970363515489063L);
        serializeErrorSeedMask = Long.reverse(5476377146882523136L);
        logArgumentCount = 0 >>> 198 | 0 << -198;
        cacheSize = 10 >>> 159 | 10 << ~159 + 1;
        stringTableSize = 655360 >>> 175 | 655360 << ~175 + 1;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[stringTableSize];
        initStrings();
    }

    public <T> T getOrDefault(String key, T value) {
        synchronized (this.entries) {
            return (T) this.entries.getOrDefault(key.toLowerCase(Locale.ENGLISH), value);
        }
    }

    @Nullable
    public <T> T getUnexpired(String key) {
        String name = key.toLowerCase(Locale.ENGLISH);
        JSONObject entry;
        synchronized (this.entries) {
            JSONObject sessions = (JSONObject) this.get(lookupSessionsKey(SessionCache.lookupSessionsIndex, SessionCache.lookupSessionsSeed ^ SessionCache.lookupSessionsSeedMask));
            if (sessions == null) {
                return null;
            }
            if (!sessions.has(name)) {
                return null;
            }
            entry = sessions.getJSONObject(name);
        }
        if (entry.has(firstRequiredFieldKey(SessionCache.firstRequiredFieldIndex, SessionCache.firstRequiredFieldSeed)) && entry.has(secondRequiredFieldKey(SessionCache.secondRequiredFieldIndex, SessionCache.secondRequiredFieldSeed ^ SessionCache.secondRequiredFieldSeedMask))) {
            long expiry = entry.getLong(readExpiryKey(SessionCache.readExpiryIndex, SessionCache.readExpirySeed ^ SessionCache.readExpirySeedMask));
            if (System.currentTimeMillis() >= expiry) {
                this.removeEntry(name);
                return null;
            }
            Object value = entry.get(readValueKey(SessionCache.readValueIndex & SessionCache.readValueIndexMask, SessionCache.readValueSeed));
            if (value == null) {
                this.removeEntry(name);
                return null;
            }
            return (T) value;
        }
        this.removeEntry(name);
        return null;
    }

    public void remove(String key) {
        synchronized (this.entries) {
            if (this.entries.remove(key.toLowerCase(Locale.ENGLISH)) != null) {
                this.dirty = SessionCache.removalFlag != 0;
            }
        }
    }

    public HashMap<String, Object> snapshot() {
        return (HashMap) this.entries.clone();
    }

    private static void initStrings() {
        try {
            decryptionSeed = -1958131529283762632L;
            long seed = decryptionSeed ^ 0x516524d9932cb1d9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (int) (seed << idx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public boolean containsKey(String key) {
        synchronized (this.entries) {
            return this.entries.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }

    @Nullable
    public <T> T get(String key) {
        synchronized (this.entries) {
            return (T) this.entries.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    // Decrypts a string table entry on first use; the bootstrap method looks it up by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x32L ^ 0x516524d9932cb1d9L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 100, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public SessionCache(PlayerAccount plugin) {
        this.plugin = plugin;
        this.entries = new HashMap<>();
    }

    public void put(String key, Object value) {
        synchronized (this.entries) {
            this.entries.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        this.dirty = trueFlag != 0;
    }

    @Generated
    public boolean isDirty() {
        return this.dirty;
    }

    public void removeExpired() {
        int changed = SessionCache.unchangedFlag;
        JSONObject sessions;
        synchronized (this.entries) {
            sessions = (JSONObject) this.get(purgeSessionsKey(SessionCache.purgeSessionsIndex, SessionCache.purgeSessionsSeed));
            if (sessions == null) {
                return;
            }
            Iterator iterator = sessions.keys();
            while (iterator.hasNext()) {
                if (this.getUnexpired((String) iterator.next()) == null) {
                    iterator.remove();
                    changed = SessionCache.clearFlagMin;
                }
            }
        }
        if (sessions.isEmpty()) {
            this.remove(clearSessionsKey(SessionCache.clearSessionsIndex & SessionCache.clearSessionsIndexMask, SessionCache.clearSessionsSeed));
            return;
        }
        if (changed != 0) {
            this.put(storePurgedSessionsKey(SessionCache.storePurgedSessionsIndex, SessionCache.storePurgedSessionsSeed ^ SessionCache.storePurgedSessionsSeedMask), sessions);
        }
    }

    public void putWithExpiry(String key, Object value, long ttl, TimeUnit unit) {
        if (value == null) {
            throw new IllegalArgumentException(nullValueMessage(SessionCache.nullValueMessageIndex, SessionCache.nullValueMessageSeed ^ SessionCache.nullValueMessageSeedMask));
        }
        synchronized (this.entries) {
            JSONObject sessions = (JSONObject) this.entries.computeIfAbsent(createSessionsKey(SessionCache.createSessionsIndex, SessionCache.createSessionsSeed ^ SessionCache.createSessionsSeedMask), k -> new JSONObject());
            JSONObject entry = new JSONObject();
            entry.put(writeValueKey(SessionCache.writeValueIndex & SessionCache.writeValueIndexMask, SessionCache.writeValueSeed), value);
            entry.put(writeExpiryKey(SessionCache.writeExpiryIndex, SessionCache.writeExpirySeed ^ SessionCache.writeExpirySeedMask), System.currentTimeMillis() + unit.toMillis(ttl));
            sessions.put(key.toLowerCase(Locale.ENGLISH), entry);
            this.put(storeAddedSessionsKey(SessionCache.storeAddedSessionsIndex, SessionCache.storeAddedSessionsSeed), sessions);
        }
    }

    public void removeEntry(String key) {
        synchronized (this.entries) {
            JSONObject sessions = (JSONObject) this.entries.computeIfAbsent(removalSessionsKey(SessionCache.removalSessionsIndex, SessionCache.removalSessionsSeed ^ SessionCache.removalSessionsSeedMask), k -> new JSONObject());
            if (sessions.has(key.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that removeExpired may go on walking the keys of the stored object
                sessions = new JSONObject(sessions, JSONObject.getNames(sessions));
                sessions.remove(key.toLowerCase(Locale.ENGLISH));
                this.put(storeRemovedSessionsKey(SessionCache.storeRemovedSessionsIndex, SessionCache.storeRemovedSessionsSeed), sessions);
            }
        }
    }

    // Links a string call site to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 99, 66), SessionCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70) + name + StringDecoder7.C("", (byte) 99, 67) + type.toString(), e);
        }
    }

    @Nullable
    public String serialize() {
        if (this.plugin.settings.debug) {
            try {
                JSONObject root = new JSONObject();
                synchronized (this.entries) {
                    if (this.entries.isEmpty()) {
                        return null;
                    }
                    JSONArray array = new JSONArray();
                    int entryIndex = SessionCache.entryIndexBase;
                    for (Map.Entry entry : this.entries.entrySet()) {
                        JSONObject item = new JSONObject();
                        item.put(serializedKeyField(SessionCache.serializedKeyIndex, SessionCache.serializedKeySeed ^ SessionCache.serializedKeySeedMask), entry.getKey());
                        item.put(serializedValueField(SessionCache.serializedValueIndex, SessionCache.serializedValueSeed), entry.getValue());
                        array.put(entryIndex, item);
                        entryIndex++;
                    }
                    root.put(serializedMarkerField(SessionCache.serializedMarkerIndex & SessionCache.serializedMarkerIndexMask, SessionCache.serializedMarkerSeed), SessionCache.formatMarker);
                    root.put(serializedEntriesField(SessionCache.serializedEntriesIndex, SessionCache.serializedEntriesSeed ^ SessionCache.serializedEntriesSeedMask), array);
                }
                return this.lastJson = root.toString();
            } catch (Exception e) {
                ErrorLogger.log(serializeErrorMessage(SessionCache.serializeErrorIndex, SessionCache.serializeErrorSeed ^ SessionCache.serializeErrorSeedMask), new Object[SessionCache.logArgumentCount]);
            }
        }
        return this.lastJson;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string call site below is linked once and kept in its own cell.
    private static String lookupSessionsKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SessionCache.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String firstRequiredFieldKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String secondRequiredFieldKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String readExpiryKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String readValueKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String purgeSessionsKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String clearSessionsKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String storePurgedSessionsKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String nullValueMessage(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String createSessionsKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String writeValueKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String writeExpiryKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String storeAddedSessionsKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String removalSessionsKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String storeRemovedSessionsKey(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String serializedKeyField(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String serializedValueField(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String serializedMarkerField(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String serializedEntriesField(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String serializeErrorMessage(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(21);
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
            }
            return this.value;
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
