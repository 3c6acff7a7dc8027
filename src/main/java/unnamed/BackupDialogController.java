/*
 * Turns the phase number held by a BackupViewModel into at most one dialog at a time. The
 * constructor gets the view model through a ModelProvider built from the activity's store, factory
 * and extras. It also registers for lifecycle calls, forwards state changes to a
 * BackupStateObserver and wires the backup menu button. updateDialog reads the current phase and
 * keeps dialog and lastState in step with it: phase 1 shows nothing, 6 opens a share chooser, 2, 4
 * and 5 share a progress dialog, 3 asks for confirmation, and every other phase gets an OK alert.
 * onPause and onDestroy drop the dialog, and onResume rebuilds it from the model.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import net.daldalix.shogi.FileSelectActivity;
import net.daldalix.shogi.R;

// Контроллер диалогов резервного копирования: показывает подтверждение с размером, прогресс,
// ошибку и системное меню «Поделиться» для готового ZIP.
//
// Объект подписан на жизненный цикл активности и показывает диалоги только пока она возобновлена.
public final class BackupDialogController implements LifecycleCallbacks {
    public final FileSelectActivity activity;
    public final FileListPresenter presenter;
    public final BackupViewModel viewModel;
    /**
     * Dialog currently on screen, or null; it is replaced when the phase changes and dismissed on
     * pause and destroy.
     */
    public AlertDialog dialog;
    /**
     * Phase the kept dialog was built for; when updateDialog sees a different phase it dismisses
     * the dialog and resets this to 0 before building anew.
     */
    public int lastState;
    /**
     * True between onResume and onPause; updateDialog does nothing while it is false.
     */
    public boolean resumed;

    public BackupDialogController(FileSelectActivity activity, FileListPresenter presenter, PostedAction action) {
        this.activity = activity;
        this.presenter = presenter;
        ModelProvider provider = new ModelProvider(activity.modelStore(), activity.modelFactory(),
                activity.modelExtras());
        ClassRef modelClass = ClassRefs.of(BackupViewModel.class);
        // A class without a qualified name cannot form the lookup key, so construction fails here.
        String qualifiedName = modelClass.getQualifiedName();
        if (qualifiedName == null) {
            Failures.raise("Local and anonymous classes can not be ViewModels");
            throw null;
        }
        // The lookup key is the prefix followed by the qualified name, giving
        // androidx.lifecycle.ViewModelProvider.DefaultKey:unnamed.BackupViewModel.
        this.viewModel = (BackupViewModel) provider.get(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        activity.lifecycleRegistry.addObserver(this);
        // Each state change reaches a BackupStateObserver built with this controller and the
        // posted action, with the activity as owner.
        viewModel.state.observe(activity, new BackupStateObserver(this, action));
        activity.findViewById(R.id.btnBackupMenu).setOnClickListener(
                new BackupMenuClickListener(presenter, this, activity));
    }

    /** URI ZIP-файла для системного диалога «Поделиться» через FileProvider. */
    public static Uri buildShareUri(FileSelectActivity activity, File file) {
        // Для получателя из имени файла убирается числовой суффикс перед «.zip».
        String displayName = file.getName()
                .replaceFirst("^(piyoshogi_kifu_[0-9]{8}_[0-9]{6})_-?[0-9]+\\.zip$", "$1.zip");
        // The authority is the package name plus ".provider", and the cleaned name travels as a
        // displayName query parameter; names that do not match the pattern pass through unchanged.
        return FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".provider", file).buildUpon()
                .appendQueryParameter("displayName", displayName).build();
    }

    /**
     * Shows, updates or replaces the dialog for the model's current phase; onResume calls it, and
     * it returns at once while paused, finishing or destroyed.
     */
    public final void updateDialog() {
        if (!resumed || activity.isFinishing() || activity.isDestroyed()) return;
        BackupViewModel vm = viewModel;
        BackupUiState ui = vm.currentState();
        int uiState = ui.phase;
        BackupStats progress = ui.stats;
        if (uiState != lastState) {
            // При смене состояния предыдущий диалог снимается.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            lastState = 0;
        }
        // Phase 1 shows no dialog; any dialog from an earlier phase was already dismissed above.
        if (uiState == 1) return;

        // Phase 6 hands the finished ZIP to the system share chooser instead of showing a dialog.
        if (uiState == 6) {
            File file;
            // The phase is read again, and the state is replaced with clearedState before
            // launching, so a later call, for example from onResume, does not open the chooser a
            // second time.
            if (vm.currentState().phase != 6) {
                file = null;
            } else {
                file = vm.currentState().file;
                vm.state.setValue(BackupViewModel.clearedState());
            }
            try {
                // A null file, or a path that is not a regular file, becomes an IOException so it
                // ends in the same error alert as a failed launch.
                if (file == null || !file.isFile()) {
                    throw new IOException();
                }
                Uri uri = buildShareUri(activity, file);
                // ClipData и флаг чтения дают получателю доступ к URI.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/zip");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setClipData(ClipData.newRawUri("ZIP", uri));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent,
                        activity.getString(R.string.kif_backup_title)));
            } catch (Exception e) {
                dialog = new AlertDialog.Builder(activity).setTitle(R.string.kif_backup_title)
                        .setMessage(R.string.kif_backup_share_error)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
            return;
        }

        // Phases 2, 4 and 5 share one progress dialog: 2 picks the scanning text, 5 the cancelling
        // text and 4 the creating text. Each is formatted with the scanned count and the item
        // count from stats, which is 0 when stats is null.
        if (uiState == 2 || uiState == 4 || uiState == 5) {
            // Текст прогресса обновляется в уже показанном диалоге.
            int scanned = ui.progressCount;
            int kifuCount = progress == null ? 0 : progress.itemCount;
            String message = activity.getString(uiState == 2
                    ? R.string.kif_backup_scanning : uiState == 5
                    ? R.string.kif_backup_cancelling : R.string.kif_backup_creating,
                    scanned, kifuCount);
            // A dialog is built only when none is kept; since a phase change dismisses the old
            // one, going from 2 to 4 builds a fresh dialog, while repeated updates in one phase
            // only change its message.
            if (dialog == null) {
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(R.string.kif_backup_title);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                // While cancelling (phase 5) the dialog cannot be cancelled and has no Cancel
                // button; in 2 and 4 both the button and Back cancel with listener code 0.
                boolean cancellable = uiState != 5;
                progressDialog.setCancelable(cancellable);
                progressDialog.setCanceledOnTouchOutside(false);
                if (cancellable) {
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            activity.getString(R.string.kif_cancel),
                            new BackupDialogButtonListener(this, 0));
                    progressDialog.setOnCancelListener(new BackupDialogCancelListener(0, this));
                }
                dialog = progressDialog;
                lastState = uiState;
                progressDialog.show();
            } else {
                dialog.setMessage(message);
            }
            return;
        }
        // For the remaining phases a dialog kept from the same phase stays as it is.
        if (dialog != null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.kif_backup_title);
        // Phase 3 asks for confirmation with item count, group count and the total size passed
        // through Formatter.formatFileSize; stats must be non-null here, and Cancel and Create
        // reach BackupDialogButtonListener with codes 1 and 2.
        if (uiState == 3) {
            builder.setMessage(activity.getString(R.string.kif_backup_confirm,
                            progress.itemCount, progress.groupCount,
                            Formatter.formatFileSize(activity, progress.totalBytes)))
                    .setNegativeButton(R.string.kif_cancel, new BackupDialogButtonListener(this, 1))
                    .setPositiveButton(R.string.kif_backup_create, new BackupDialogButtonListener(this, 2));
        } else {
            int messageRes;
            // Phase 7 shows the kif_backup_empty text; every other phase here reads ui.error,
            // which must then be non-null.
            if (uiState == 7) {
                messageRes = R.string.kif_backup_empty;
                builder.setMessage(activity.getString(messageRes));
            } else {
                BackupError error = ui.error;
                int errorKind = error.kind;
                String errorNickname = error.folderName;
                // Kind 1 names the folder in the message, using the kif_home text when the name is
                // empty; kinds 2, 3 and 5 have their own texts and any other kind falls back to
                // kif_backup_zip_error.
                if (errorKind == 1) {
                    messageRes = R.string.kif_backup_source_error;
                    builder.setMessage(activity.getString(messageRes,
                            errorNickname.isEmpty() ? activity.getString(R.string.kif_home)
                                    : errorNickname));
                } else {
                    if (errorKind == 2) {
                        messageRes = R.string.kif_backup_space_error;
                    } else if (errorKind == 3) {
                        messageRes = R.string.kif_backup_storage_error;
                    } else if (errorKind == 5) {
                        messageRes = R.string.kif_backup_empty;
                    } else {
                        messageRes = R.string.kif_backup_zip_error;
                    }
                    builder.setMessage(activity.getString(messageRes));
                }
            }
            // Every alert except the confirmation gets an OK button with listener code 3, and
            // phase 8 also swaps in the error title.
            builder.setPositiveButton(android.R.string.ok, new BackupDialogButtonListener(this, 3));
            if (uiState == 8) {
                builder.setTitle(R.string.kif_backup_error_title);
            }
        }
        // Recording the phase keeps this alert on the next call with the same phase, through the
        // dialog != null check above.
        lastState = uiState;
        // A touch outside does not cancel; Back cancels through BackupDialogCancelListener with
        // code 1.
        dialog = builder
                .setOnCancelListener(new BackupDialogCancelListener(1, this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public final void onResume(LifecycleHost owner) {
        // Set before updateDialog, which returns early while this is false.
        resumed = true;
        updateDialog();
    }

    @Override
    public final void onPause(LifecycleHost owner) {
        // Cleared first, so updateDialog calls made while paused do nothing.
        resumed = false;
        // Диалог снимается на паузе; onResume покажет его заново по состоянию модели.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        lastState = 0;
    }

    /**
     * Снимает диалог при уничтожении активности.
     */
    @Override
    public final void onDestroy(LifecycleHost owner) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        lastState = 0;
    }
}
