/*
 * Registers a listener on a Bukkit event so that it runs before every listener already present at
 * the lowest priority. It does this by reading the event's HandlerList through reflection and
 * rebuilding that list's per-priority map. The handler is built from a registrar class through a
 * constructor that takes the plugin. The field name this reflection needs comes from a string
 * table decrypted once at setup. Every index and length is read from a shared int array, which
 * must be filled before any other method runs.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.RegisteredListener;

public abstract class ListenerRegistrar7 implements Listener, EventExecutor {

    private static String[] auxStrings;
    private static boolean enabled;
    private static String[] stringTable;
    private static int[] configIndices;

    /**
     * Reads the event class's static HandlerList field through reflection and passes it on with
     * both types to the insertion step; each event type holds its own list, so this is called once
     * per event type.
     */
    private static void registerForEvent(AbstractLoginPlugin plugin, Class<? extends Event> eventType, Class<? extends ChatEventRegistrar> registrarType) {
        int handlerIdx = ChatEventRegistrar.ctxIndices[1];
        HandlerList handlerList = (HandlerList) Reflection.getField(eventType, HandlerList.class, handlerIdx).get(null);
        ChatEventRegistrar.registerListener(plugin, handlerList, eventType, registrarType);
    }

    /**
     * Fills the decoded-string table from pairs of raw entries with fixed nonces, then drops the
     * raw array. It needs the index array filled first, and a failed decryption leaves a null
     * slot.
     */
    private static void initStrings() {
        ChatEventRegistrar.decodedStrings = new String[ChatEventRegistrar.ctxIndices[2]];
        int idx0 = ChatEventRegistrar.ctxIndices[1];
        ChatEventRegistrar.decodedStrings[idx0] = ChatEventRegistrar.decryptString(
                ChatEventRegistrar.rawStrings[idx0],
                ChatEventRegistrar.rawStrings[ChatEventRegistrar.ctxIndices[0]],
                7861804765768221159L);

        int idx1 = ChatEventRegistrar.ctxIndices[0];
        ChatEventRegistrar.decodedStrings[idx1] = ChatEventRegistrar.decryptString(
                ChatEventRegistrar.rawStrings[ChatEventRegistrar.ctxIndices[2]],
                ChatEventRegistrar.rawStrings[ChatEventRegistrar.ctxIndices[3]],
                -8475341070537289922L);

        ChatEventRegistrar.rawStrings = null;
    }

    public static boolean isEnabled() {
        return ChatEventRegistrar.enabled;
    }

    /**
     * Replaces the lowest-priority entry of the HandlerList's map with a new list: the fresh
     * listener first, then all earlier ones. It writes the map back into the field. Any reflective
     * failure, including one from the handler's constructor, is rethrown unchecked and unwrapped.
     */
    private static void insertListener(AbstractLoginPlugin plugin, HandlerList handlerList, Class<? extends Event> eventType, Class<? extends ChatEventRegistrar> registrarType) {
        try {
            EventPriority priority = EventPriority.LOWEST;
            // The field name comes from the decrypted table, so this works only after initStrings
            // has run.
            Field registeredListenersField = ReflectionUtil.findField(HandlerList.class, ChatEventRegistrar.decodedStrings[ChatEventRegistrar.ctxIndices[0]]);
            EnumMap<EventPriority, ArrayList<RegisteredListener>> listeners = (EnumMap<EventPriority, ArrayList<RegisteredListener>>) registeredListenersField.get(handlerList);
            ArrayList<RegisteredListener> priorityList = listeners.get(priority);
            ArrayList<RegisteredListener> temp = new ArrayList<>();
            Class[] paramTypes = new Class[ChatEventRegistrar.ctxIndices[0]];
            paramTypes[ChatEventRegistrar.ctxIndices[1]] = nLoginBukkit.class;
            // The constructor is matched by a parameter array with nLoginBukkit in one slot, and
            // the plugin is passed in that same slot.
            Constructor ctor = ReflectionUtil.findConstructor(registrarType, paramTypes);
            Object[] args = new Object[ChatEventRegistrar.ctxIndices[0]];
            args[ChatEventRegistrar.ctxIndices[1]] = plugin;
            ChatEventRegistrar handler = (ChatEventRegistrar) ctor.newInstance(args);
            // The handler serves as both listener and executor; the last argument tells Bukkit
            // whether to skip cancelled events.
            RegisteredListener regListener = new RegisteredListener(
                    handler, handler, priority, plugin, ChatEventRegistrar.ctxIndices[1] != 0
            );
            // The new listener goes ahead of those already registered at this priority
            temp.add(regListener);
            temp.addAll(priorityList);
            listeners.put(priority, temp);
            registeredListenersField.set(handlerList, listeners);
            // The old list is emptied only after its entries have been copied into the new one.
            priorityList.clear();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Fills the twelve-slot array used for positions, array lengths and byte values across the
     * class; initStrings and decryptString both read it, so it must run first.
     */
    private static void initConfig() {
        ChatEventRegistrar.ctxIndices = new int[12];
        ChatEventRegistrar.ctxIndices[0] = StringDecoder7.decodeShift1212Alt("", (byte) 9, 70).length();
        ChatEventRegistrar.ctxIndices[1] = (19 ^ 8) & ~(126 ^ 101);
        ChatEventRegistrar.ctxIndices[2] = StringDecoder13.decodeIndexed949Alt("", (byte) 9, 68).length();
        ChatEventRegistrar.ctxIndices[3] = StringDecoder11.decodeOffset949("", (byte) 9, 68).length();
        ChatEventRegistrar.ctxIndices[4] = 44 ^ 41;
        ChatEventRegistrar.ctxIndices[5] = -StringDecoder20.decodeOffset1212Alt("", (byte) 9, 70).length();
        ChatEventRegistrar.ctxIndices[6] = 81 ^ 21;
        ChatEventRegistrar.ctxIndices[7] = 121 ^ 76;
        ChatEventRegistrar.ctxIndices[8] = 91 ^ 22;
        ChatEventRegistrar.ctxIndices[9] = 44 + 147 - 167 + 186 ^ 89 + 33 - -6 + 1;
        ChatEventRegistrar.ctxIndices[10] = 234 ^ 135 ^ 3 ^ 43;
        ChatEventRegistrar.ctxIndices[11] = 141 ^ 133;
    }

    /**
     * Undoes two layers. First, each char is XORed with its position and a key mixed from the
     * nonce, the text length and the caller's class name, which yields Base64 text. Then that text
     * is decoded and decrypted with a key made from a truncated digest of the nonce and salt. The
     * algorithm names are built from bytes in the index array. On any exception it prints the
     * trace and returns null.
     */
    public static String decryptString(String cipherText, String salt, long nonce) {
        try {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // The frame at a fixed stack depth picks the caller, so calling this from another
            // class, or through an extra method, changes the mask and garbles the result.
            StackTraceElement frame = stack[ChatEventRegistrar.ctxIndices[2]];
            frame.getLineNumber();
            String className = frame.getClassName();
            if (className == null) {
                className = "";
            }
            // The character mask depends on the calling class's name
            long effectiveKey = nonce ^ (cipherText.length() % ChatEventRegistrar.ctxIndices[4] + className.hashCode());

            char[] out = new char[cipherText.length()];
            int outPos = ChatEventRegistrar.ctxIndices[5];
            for (char c : cipherText.toCharArray()) {
                // The position is raised before each write, so the first char lands one past the
                // starting offset.
                outPos++;
                out[outPos] = (char) (c ^ outPos ^ effectiveKey);
                if (StringDecoder20.decodeShiftAlt("", (byte) 111, 67).length() == (17 ^ 21)) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[ChatEventRegistrar.ctxIndices[3]];
            digestNameBytes[ChatEventRegistrar.ctxIndices[0]] = (byte) ChatEventRegistrar.ctxIndices[6];
            digestNameBytes[ChatEventRegistrar.ctxIndices[2]] = (byte) ChatEventRegistrar.ctxIndices[7];
            new String(digestNameBytes, charset);
            String encoded = new String(out);
            digestNameBytes[ChatEventRegistrar.ctxIndices[1]] = (byte) ChatEventRegistrar.ctxIndices[8];
            String digestAlgorithm = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[ChatEventRegistrar.ctxIndices[3]];
            cipherNameBytes[ChatEventRegistrar.ctxIndices[2]] = (byte) ChatEventRegistrar.ctxIndices[9];
            cipherNameBytes[ChatEventRegistrar.ctxIndices[1]] = (byte) ChatEventRegistrar.ctxIndices[6];
            cipherNameBytes[ChatEventRegistrar.ctxIndices[0]] = (byte) ChatEventRegistrar.ctxIndices[10];
            String cipherName = new String(cipherNameBytes, charset);

            // The secret key is derived from the original nonce, not the masked one
            String keyMaterial = String.valueOf(nonce) + salt;
            byte[] keyBytes = keyMaterial.getBytes(charset);
            // The digest is cut to a configured length to fit the key size the cipher expects.
            byte[] hashed = Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(keyBytes), ChatEventRegistrar.ctxIndices[11]);
            SecretKeySpec keySpec = new SecretKeySpec(hashed, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(ChatEventRegistrar.ctxIndices[2], keySpec);
            byte[] decoded = Base64.getDecoder().decode(encoded.getBytes(charset));
            return new String(cipher.doFinal(decoded), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws the given throwable unchanged while its signature claims to return a
     * RuntimeException. Callers can therefore write throw sneakyThrow(t), and checked exceptions
     * escape without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
