/*
 * Edits a stored KIF record file on a worker thread. It can rewrite the game and player names,
 * rename the file, and reports the outcome to a KifEditController. All file work runs while
 * holding DtbConfigManager.lock. The new text is first written and synced to a temporary file
 * beside the original. Then any rename happens, and only after that does the temporary file
 * replace the target through Os.rename. A failure at any step therefore leaves the file's earlier
 * content in place. A caught exception adds the path and message to the result, and the callback
 * runs after the lock is released.
 */
package net.daldalix.shogi;

import android.system.Os;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppContextHolder;
import unnamed.DtbConfigManager;
import unnamed.KifEditController;
import unnamed.KifEditResult;
import unnamed.KifValidator;
import unnamed.TextFiles;

public final class KifEditTask implements Runnable {
    public final KifEditController callback;
    public final String path;
    public final DtbConfigManager fileStore;
    public final boolean updateHeader;
    public final String gameName;
    public final String senteName;
    public final String goteName;
    public final String newFileName;
    public final Shogi shogi;

    public KifEditTask(
            KifEditController callback,
            String path,
            DtbConfigManager fileStore,
            boolean updateHeader,
            String gameName,
            String senteName,
            String goteName,
            String newFileName,
            Shogi shogi
    ) {
        this.callback = callback;
        this.path = path;
        this.fileStore = fileStore;
        this.updateHeader = updateHeader;
        this.gameName = gameName;
        this.senteName = senteName;
        this.goteName = goteName;
        this.newFileName = newFileName;
        this.shogi = shogi;
    }

    @Override
    public void run() {
        KifEditResult result = new KifEditResult();
        // Follows the file across a rename, so that the final replace and any error entry use the
        // new path.
        String currentPath = path;
        synchronized (DtbConfigManager.lock) {
            // Rewritten KIF is staged here; deleted unless it has replaced the original file
            File tempFile = null;
            try {
                File file = fileStore.fileFor(currentPath);
                if (!file.isFile()) {
                    throw new IOException("\u68cb\u8b5c\u30d5\u30a1\u30a4\u30eb\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002");
                }
                if (updateHeader) {
                    String text = TextFiles.readText(file);
                    if (text == null) {
                        throw new IOException("\u68cb\u8b5c\u30d5\u30a1\u30a4\u30eb\u3092\u8aad\u307f\u8fbc\u3081\u307e\u305b\u3093\u3002");
                    }
                    String updated = Shogi.updateKIFString(text, gameName, senteName, goteName);
                    if (updated == null) {
                        throw new IOException("\u66f4\u65b0\u5f8c\u306e\u68cb\u8b5c\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3002");
                    }
                    // Decoding the encoded bytes back means the validator checks exactly the text
                    // that will be written, not the Java string before encoding.
                    byte[] bytes = updated.getBytes("Windows-31j");
                    KifValidator.verify(new String(bytes, "Windows-31j"), gameName, senteName, goteName);
                    // Created in the same directory so that the later Os.rename stays on one
                    // filesystem, where rename can replace the target in one step.
                    tempFile = File.createTempFile(".kif-edit-", ".tmp", file.getParentFile());
                    try (FileOutputStream stream = new FileOutputStream(tempFile)) {
                        stream.write(bytes);
                        // Syncing before the rename makes sure the data is on disk before it takes
                        // the target's place.
                        stream.getFD().sync();
                    }
                }
                // A rename only happens when the name differs. Shogi is told the old and new
                // paths, and the result records the mapping for the caller.
                if (!file.getName().equals(newFileName)) {
                    String renamedPath = fileStore.rename(currentPath, newFileName);
                    String oldPath = currentPath;
                    currentPath = renamedPath;
                    shogi.onKifRenamed(oldPath, renamedPath);
                    result.renamedPaths.put(oldPath, renamedPath);
                }
                if (tempFile != null) {
                    File target = fileStore.fileFor(currentPath);
                    // The target is checked again here because the path may have just changed
                    // through the rename above.
                    if (!target.isFile()) {
                        throw new IOException("\u68cb\u8b5c\u30d5\u30a1\u30a4\u30eb\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002");
                    }
                    Os.rename(tempFile.getAbsolutePath(), target.getAbsolutePath());
                    // Cleared so that the finally block does not delete what is now the target
                    // file.
                    tempFile = null;
                    // The in-memory names are updated only when the edited file is the one tied to
                    // the current game.
                    if (currentPath.equals(KifSaveTarget.pathOf(shogi))) {
                        shogi.m_sPlayerNameSente = senteName;
                        shogi.m_sPlayerNameGote = goteName;
                        shogi.m_sGameName = gameName;
                    }
                }
            } catch (Exception e) {
                // If the failure came after a rename, the recorded path is the new one.
                result.failedPaths.add(currentPath);
                result.errorMessages.add(currentPath + "\n" + AppContextHolder.nonNull(e.getMessage()));
            } finally {
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
        }
        callback.onEditFinished(result);
    }
}
