/*
 * An abstract Bukkit event base whose cancelled and finished flags are read and written through a
 * cast to CancellableEvent. A static block fills lookup tables when the class loads. setCancelled
 * passes a stored string and the finished flag to Checks.verify before it writes the flag.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import org.bukkit.event.Cancellable;

public abstract class AbstractCancellableEvent extends
        com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent implements Cancellable {
    private static int[] constants;
    private static String[] strings;
    private static String[] fileNameParts;

    protected boolean skipCancelCheck;
    private boolean cancelRequested;

    static {
        // The order matters: the later two steps index into constants, and decryptStrings reads
        // the fileNameParts that the step before it loads.
        CancellableEvent.initConstants();
        CancellableEvent.loadFileNameParts();
        CancellableEvent.decryptStrings();
    }

    public boolean isFinished() {
        return ((CancellableEvent) (Object) this).finished;
    }

    // Splits the source file name of the current frame into the key parts used to decrypt the strings
    private static void loadFileNameParts() {
        // Takes the file name of the stack frame at index constants[1], cuts it between two marker
        // strings, and splits it into parts.
        String fileName = new Exception().getStackTrace()[CancellableEvent.constants[1]].getFileName();
        CancellableEvent.fileNameParts = fileName.substring(fileName.indexOf(StringDecoder.decode("\u0499",
                (byte) 69, 69)) + CancellableEvent.constants[0],
                fileName.lastIndexOf(StringDecrypter.decrypt("\u05b8", (byte) 69, 70)))
                .split(StringUnscrambler.unscramble("\u04ab", (byte) 69, 68));
    }

    @Override
    public boolean isCancelled() {
        return ((CancellableEvent) (Object) this).cancelled;
    }

    public void setCancelled(boolean cancel) {
        Checks.verify(CancellableEvent.strings[CancellableEvent.constants[1]],
                ((CancellableEvent) (Object) this).finished);
        ((CancellableEvent) (Object) this).cancelled = cancel;
    }

    public AbstractCancellableEvent() {
    }

    public AbstractCancellableEvent(boolean async) {
        // The async flag is handed to the superclass unchanged.
        super(async);
    }

    private static void decryptStrings() {
        // The array is sized by constants[0], but only the slot at constants[1] is filled here.
        CancellableEvent.strings = new String[CancellableEvent.constants[0]];
        CancellableEvent.strings[CancellableEvent.constants[1]] = CancellableEvent.decryptString(
                CancellableEvent.fileNameParts[CancellableEvent.constants[1]],
                CancellableEvent.fileNameParts[CancellableEvent.constants[0]], 6755104411754757637L);
        // Cleared because nothing after this step reads the file name parts.
        CancellableEvent.fileNameParts = null;
    }

}
