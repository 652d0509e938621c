/*
 * Copies, moves and restores files off the UI thread using AsyncTask, and builds and attaches the
 * fullscreen pager. The mode selects a branch in each callback. onPreExecute prepares the screen
 * on the UI thread. doInBackground calls runFileOperation for every mode except 4, and mode 4
 * builds the adapter there. onPostExecute then calls finishFileOperation for every mode except 4,
 * and mode 4 attaches the adapter. The two halves share no arguments or return value: the
 * background half leaves its results in activity fields such as isMove, waitingForFolderPermission
 * and restoreItem, and in restoreFailed. The UI half reads them back and resets operationCancelled
 * and MediaUtils.flagB.
 */
package app.gallery.ui2;

import android.content.ContentResolver;
import android.content.UriPermission;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.gallery.ui.MediaUtils;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs one of several jobs for FullscreenActivity, chosen by mode. Mode 0 restores a recycle-bin
 * item, modes 1, 2, 3 and 5 copy or move the current file, and mode 4 builds the pager adapter.
 * Every other mode handles the pending request. All state is read from and written to the
 * activity; the task itself keeps only mode and whether a restore copy failed.
 */
public final class FileOperationTask extends AsyncTask {
    /**
     * Every callback reads and writes this activity's fields directly, so the task holds it for
     * its whole run.
     */
    public final FullscreenActivity activity;
    /**
     * Read separately by all four callbacks, so changing it after execute would make later
     * callbacks take a different branch from earlier ones.
     */
    public int mode;
    /**
     * Written only by the mode 0 background step and read only by the mode 0 UI step. It starts
     * false, so a restore that stops to ask for folder access still reads false here and relies on
     * waitingForFolderPermission instead.
     */
    private boolean restoreFailed;

    /**
     * Without an explicit mode the task runs as a recycle-bin restore.
     */
    public FileOperationTask(FullscreenActivity activity) {
        this(activity, 0);
    }

    public FileOperationTask(
            FullscreenActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * UI-thread half, called from onPostExecute for every mode except 4. It turns the flags left
     * by the background work into snackbar or toast messages and adapter updates. It also resets
     * the shared flags so the next operation starts clear.
     */
    public final void finishFileOperation() {
        FullscreenActivity activity = this.activity;

        switch (this.mode) {
            case 0:
                try {
                    // The flag is cleared before anything that can throw, so it ends up false even
                    // if removing the picture fails.
                    MediaUtils.flagB = false;
                    // A pending permission request means the file was not written back yet. The
                    // item therefore stays in deletedPaths and in the pager, and no toast is
                    // shown.
                    if (!activity.waitingForFolderPermission && !restoreFailed) {
                        // Both the path set and the adapter drop the item together. Done only
                        // after the file was written back and the trash copy removed in
                        // runFileOperation.
                        activity.deletedPaths.remove(activity.restoreItem.picturePath);
                        ListRefresher.removePicture(activity.pagerAdapter, activity.restoreItem);
                        Toast mToast = Toast.makeText(activity, "File restore successfully. ", Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.BOTTOM, 0, activity.toastYOffset);
                        mToast.show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
                return;
            case 1:
                try {
                    // Move success with no cancel: the moved page is removed through the API 30+
                    // or the older helper, and the success text is shown. Failure with no cancel:
                    // the error text is forced visible. Any cancel: no message at all. The copy
                    // branches follow the same rules without removing anything.
                    if (activity.isMove) {
                        activity.operationPending = false;
                        if (activity.operationSucceeded) {
                            if (!activity.operationCancelled) {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    activity.removeMovedItem();
                                } else {
                                    activity.removeMovedItemLegacy();
                                }
                                activity.snackbar.show();
                                activity.snackBarViewText.setVisibility(View.GONE);
                                activity.snackBarTextView.setText("File moved successfully.");
                            }
                        } else if (!activity.operationCancelled) {
                            activity.snackbar.show();
                            activity.snackBarViewText.setVisibility(View.GONE);
                            activity.snackBarTextView.setVisibility(View.VISIBLE);
                            activity.snackBarTextView.setText("Trouble moving a file");
                        }

                    } else if (activity.operationSucceeded) {
                        if (!activity.operationCancelled) {
                            activity.snackbar.show();
                            activity.snackBarViewText.setVisibility(View.GONE);
                            activity.snackBarTextView.setText("File copied successfully.");
                        }

                    } else if (!activity.operationCancelled) {
                        activity.snackbar.show();
                        activity.snackBarViewText.setVisibility(View.GONE);
                        activity.snackBarTextView.setVisibility(View.VISIBLE);
                        activity.snackBarTextView.setText("Trouble copying a file");
                    }

                    // In this mode the activity is marked changed whatever the outcome. The cancel
                    // flag is cleared so it cannot silence the next operation's message. The
                    // dialog is dismissed only if it is still up, so a dialog already closed
                    // elsewhere is left alone.
                    activity.dataChanged = true;
                    activity.operationCancelled = false;
                    MediaUtils.flagB = false;
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;
            case 2:
                try {
                    // Unlike mode 1, this mode ignores operationCancelled when choosing a message,
                    // and it removes a moved item with removeMovedItem on every API level.
                    if (activity.isMove) {
                        activity.operationPending = false;
                        if (activity.operationSucceeded) {
                            activity.removeMovedItem();
                            activity.snackbar.show();
                            activity.snackBarViewText.setVisibility(View.GONE);
                            activity.snackBarTextView.setText("File moved successfully.");
                        } else {
                            activity.snackbar.show();
                            activity.snackBarViewText.setVisibility(View.GONE);
                            activity.snackBarTextView.setVisibility(View.VISIBLE);
                            activity.snackBarTextView.setText("Trouble moving a file");
                        }
                    } else if (activity.operationSucceeded) {
                        activity.snackbar.show();
                        activity.snackBarViewText.setVisibility(View.GONE);
                        activity.snackBarTextView.setText("File copied successfully.");

                    } else {
                        activity.snackbar.show();
                        activity.snackBarViewText.setVisibility(View.GONE);
                        activity.snackBarTextView.setVisibility(View.VISIBLE);
                        activity.snackBarTextView.setText("Trouble copying a file");
                    }

                    // Same clean-up as mode 1: changed flag, cancel reset, shared flag cleared and
                    // progress dialog dismissed if showing.
                    activity.dataChanged = true;
                    activity.operationCancelled = false;
                    MediaUtils.flagB = false;
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                return;
            case 3:
                try {
                    // The move branch is taken only when the move was not cancelled.
                    if (activity.isMove && !activity.operationCancelled) {
                        activity.operationPending = false;
                        if (activity.operationSucceeded) {
                            if (Build.VERSION.SDK_INT >= 30) {
                                activity.removeMovedItem();
                            } else {
                                activity.removeMovedItemLegacy();
                            }
                            activity.snackbar.show();
                            activity.snackBarViewText.setVisibility(View.GONE);
                            activity.snackBarTextView.setText("File moved successfully.");
                        } else if (!activity.operationCancelled) {
                            activity.snackbar.show();
                            activity.snackBarViewText.setVisibility(View.GONE);
                            activity.snackBarTextView.setVisibility(View.VISIBLE);
                            activity.snackBarTextView.setText("Trouble moving a file");
                        }
                    } else if (activity.operationSucceeded) {
                        activity.snackbar.show();
                        activity.snackBarViewText.setVisibility(View.GONE);
                        activity.snackBarTextView.setText("File copied successfully.");
                    } else if (!activity.operationCancelled) {
                        activity.snackbar.show();
                        activity.snackBarViewText.setVisibility(View.GONE);
                        activity.snackBarTextView.setVisibility(View.VISIBLE);
                        activity.snackBarTextView.setText("Trouble coping a file");
                    }
                    // Only a successful operation marks data changed and updates the cached folder
                    // list. Every folder whose folderPath equals targetFolderPath is updated, not
                    // just the first one. Each match gets one more picture, the last copied file
                    // as cover and the current time as dateModified. dateAdded and displayName
                    // come from MediaUtils.getImagesSize of the target folder and its formatted
                    // form.
                    if (activity.operationSucceeded) {
                        activity.dataChanged = true;
                        // Update the cached entry of the destination folder
                        for (int j2 = 0; j2 < activity.folders.size(); j2++) {
                            ImageFolder i = (ImageFolder) activity.folders.get(j2);
                            if (i != null) {
                                String path = i.folderPath;
                                if (path != null && path.equals(activity.targetFolderPath)) {
                                    i.pictureCount++;
                                    i.coverPath = activity.lastCopiedPath;
                                    i.dateModified = System.currentTimeMillis();
                                    long j = MediaUtils.getImagesSize(new File(activity.targetFolderPath));
                                    i.dateAdded = j;
                                    i.displayName = MediaUtils.formatFileSize(j);
                                }
                            }

                        }
                    }

                    // Runs whether or not the copy succeeded, matching the clean-up in modes 1 and
                    // 2.
                    activity.operationCancelled = false;
                    MediaUtils.flagB = false;
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                return;
            // Move-only variant. There is no progress dialog to dismiss because onPreExecute mode
            // 5 never calls showProgress.
            case 5:
                try {
                    activity.operationPending = false;
                    if (activity.operationSucceeded) {
                        if (!activity.operationCancelled) {
                            if (Build.VERSION.SDK_INT >= 30) {
                                activity.removeMovedItem();
                            } else {
                                activity.removeMovedItemLegacy();
                            }
                            activity.snackbar.show();
                            activity.snackBarViewText.setVisibility(View.GONE);
                            activity.snackBarTextView.setText("File moved successfully.");
                        }
                    } else if (!activity.operationCancelled) {
                        activity.snackbar.show();
                        activity.snackBarViewText.setVisibility(View.GONE);
                        activity.snackBarTextView.setVisibility(View.VISIBLE);
                        activity.snackBarTextView.setText("Trouble moving a file");
                    }

                    activity.dataChanged = true;
                    activity.operationCancelled = false;
                    MediaUtils.flagB = false;
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                return;
            default:
                try {
                    // Hides the progress view that onPreExecute mode 6 shows. If position is out
                    // of range, get throws and is caught, and pendingRequestActive then stays
                    // true.
                    View view = activity.progressView;
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        activity.progressView.setVisibility(View.GONE);
                    }
                    PicturePOJO pojo = activity.pictures.get(activity.position);
                    activity.pendingRequestActive = false;
                    // The current picture is reloaded only on API 30+, the same level at which the
                    // move paths use removeMovedItem.
                    if (Build.VERSION.SDK_INT >= 30) {
                        activity.refreshPicture(pojo);
                    }
                } catch (Exception e9) {
                    e9.printStackTrace();
                }

        }
    }

    /**
     * Background half, called from doInBackground for every mode except 4. It does the file work
     * and reports through activity fields and restoreFailed rather than a return value. Anything
     * that touches the UI, such as the folder-access request, is posted with runOnUiThread.
     */
    public final void runFileOperation() {
        FullscreenActivity activity = this.activity;

          switch (mode) {
              case 0:
                  try {
                      // The flag and dataChanged are raised before any file work, so even a
                      // restore that fails or waits for permission leaves the activity marked
                      // changed.
                      MediaUtils.flagB = true;
                      activity.dataChanged = true;
                      // file is the trash copy at outputPath and is the source that gets read.
                      // file2 is the original picturePath the item is restored to, and path is its
                      // folder.
                      File file = new File(activity.restoreItem.outputPath);
                      File file2 = new File(activity.restoreItem.picturePath);
                      String path = file2.getParent();
                      file2.setLastModified(activity.restoreItem.dateTaken);
                      try {
                          // Set when the file still has to be copied into targetFolder
                          boolean copyNeeded = false;
                          DocumentFile targetFolder = null;
                          // Three routes. The internal storage route on API 30+ depends on the
                          // folder and on persisted tree access. The internal storage route on
                          // older APIs goes through FullscreenActivity.restoreFile. Any other
                          // location gets a DocumentFile folder from c_2.r and takes the stream
                          // copy below.
                          if (path.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                              if (Build.VERSION.SDK_INT >= 30) {
                                  // A parent under the Pictures or DCIM directory is handed to
                                  // d_2.o along with the parent path, destination, source and
                                  // date. Success is then judged only by whether the destination
                                  // exists afterwards.
                                  if (file2.getParent().contains(activity.picturesDir.getAbsolutePath()) || file2.getParent().contains(activity.dcimDir.getAbsolutePath())) {
                                      File parent = file2.getParentFile();
                                      com.bumptech.glide.d_2.o(activity, parent.getAbsolutePath(), file2, file, activity.restoreItem.dateTaken);
                                      restoreFailed = !file2.exists();
                                      activity.waitingForFolderPermission = false;
                                  } else {
                                      // Cleared first so a tree URI found by an earlier restore
                                      // cannot be reused for a different folder.
                                      activity.folderTreeUri = null;
                                      // The first persisted permission whose URI resolves through
                                      // d_2.X to exactly the parent folder is used. A permission
                                      // for an enclosing folder does not match.
                                      Iterator<UriPermission> it = activity.getContentResolver().getPersistedUriPermissions().iterator();
                                      boolean flag = false;
                                      while (true) {
                                          if (!it.hasNext()) {
                                              break;
                                          }
                                          UriPermission next = it.next();
                                          if (com.bumptech.glide.d_2.X(activity, next.getUri()).equals(file2.getParent())) {
                                              activity.folderTreeUri = next.getUri();
                                              flag = true;
                                              break;
                                          }
                                      }
                                      // flag and folderTreeUri change together here, so this is
                                      // true exactly when no persisted permission matched.
                                      if (!flag && activity.folderTreeUri == null) {
                                          // No persisted access to the folder yet: ask for it on the UI thread
                                          activity.requestedFolderPath = file2.getParent();
                                          // While this is true, no copy is made and the trash
                                          // record and trash copy are kept. finishFileOperation
                                          // then leaves the page in place and shows no toast.
                                          activity.waitingForFolderPermission = true;
                                          activity.requestedFolder = new File(activity.requestedFolderPath);
                                          activity.runOnUiThread(new androidx.activity.i_2(this, 23));
                                      } else {
                                          activity.waitingForFolderPermission = false;
                                          activity.treeDocument = DocumentFile.fromTreeUri(activity, activity.folderTreeUri);
                                          targetFolder = activity.treeDocument;
                                          copyNeeded = true;
                                      }
                                  }
                              } else {
                                  activity.waitingForFolderPermission = false;
                                  FullscreenActivity.restoreFile(activity, file, file2.getName(), new File(path), activity.restoreItem.dateTaken);
                                  // As on the d_2.o route, success is judged only by whether the
                                  // destination file exists afterwards.
                                  restoreFailed = !file2.exists();
                              }
                          } else {
                              activity.waitingForFolderPermission = false;
                              targetFolder = com.bumptech.glide.c_2.r(activity.getApplicationContext(), new File(path));
                              copyNeeded = true;
                          }
                          // Stream copy into a new document in targetFolder, 1024 bytes at a time
                          // until read returns -1. A 2500-byte file takes three writes of 1024,
                          // 1024 and 452 bytes. If targetFolder is null, createFile throws, and
                          // the catch marks the restore failed.
                          if (copyNeeded) {
                              String name = file2.getName();
                              long dateTaken = activity.restoreItem.dateTaken;
                              InputStream in = null;
                              OutputStream out = null;
                              try {
                                  File folder = new File(path);
                                  if (!folder.exists()) {
                                      folder.mkdirs();
                                  }
                                  in = new FileInputStream(file.getAbsolutePath());
                                  DocumentFile newFile = targetFolder.createFile("*/*", name);
                                  ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();
                                  out = contentResolver.openOutputStream(newFile.getUri());
                                  byte[] buffer = new byte[1024];
                                  while (true) {
                                      int read = in.read(buffer);
                                      if (read == -1) {
                                          break;
                                      }
                                      out.write(buffer, 0, read);
                                  }
                                  in.close();
                                  out.flush();
                                  out.close();
                                  // The modification time is set through the plain File path built
                                  // from the folder and name, after the stream is closed.
                                  new File(folder, name).setLastModified(dateTaken);
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  restoreFailed = true;
                              } finally {
                                  // Run on every exit. in and out may still be null if the
                                  // exception came before they were opened, and they may already
                                  // be closed after a normal copy.
                                  MediaUtils.closeQuietly(in);
                                  MediaUtils.closeQuietly(out);
                              }
                          }
                          // The trash record and the trash copy are deleted only when the restore
                          // neither waits for permission nor failed. Otherwise both are kept so
                          // the restore can be tried again.
                          if (!activity.waitingForFolderPermission && !restoreFailed) {
                              activity.trashDatabase.remove(activity.restoreItem);
                              if (file.exists()) {
                                  file.delete();
                              }
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  } catch (Exception e2) {
                      e2.printStackTrace();
                  }
              return;
              case 1:
                  try {
                      File file3 = new File(activity.currentPath);
                      try {
                          // Move and copy call the same transfer helper for the API level. The
                          // copy branches then force isMove false, which finishFileOperation reads
                          // to pick the copy messages.
                          if (activity.isMove) {
                              if (Build.VERSION.SDK_INT >= 30) {
                                  FullscreenActivity.transferFileScoped(activity, file3, new File(activity.targetFolderPath));
                              } else {
                                  FullscreenActivity.transferFileLegacy(activity, file3, new File(activity.targetFolderPath));
                              }
                          } else if (Build.VERSION.SDK_INT >= 30) {
                              FullscreenActivity.transferFileScoped(activity, file3, new File(activity.targetFolderPath));
                              activity.isMove = false;
                          } else {
                              FullscreenActivity.transferFileLegacy(activity, file3, new File(activity.targetFolderPath));
                              activity.isMove = false;
                          }
                      } catch (Exception e12) {
                          e12.printStackTrace();
                      }
                  } catch (Exception e13) {
                      e13.printStackTrace();
                  }
              return;
              case 2:
                  try {
                      File file4 = new File(activity.currentPath);
                      try {
                          if (activity.isMove) {
                              // Both branches pass the user-entered name to transferWithTarget.
                              // Only the copy branch then resets isMove.
                              FullscreenActivity.transferWithTarget(activity, activity.enteredName, file4);
                          } else {
                              FullscreenActivity.transferWithTarget(activity, activity.enteredName, file4);
                              activity.isMove = false;
                          }
                      } catch (Exception e14) {
                          e14.printStackTrace();
                      }
                  } catch (Exception e6) {
                      e6.printStackTrace();
                  }
              return;
              case 3:
                  try {
                      // On API 30+ targetDocument is not refreshed here and keeps whatever value
                      // it already had. Below 30, a null result shows the SD card permission
                      // dialog only if that dialog exists and is not already showing. The copy
                      // below is attempted in either case.
                      if (Build.VERSION.SDK_INT < 30) {
                          activity.targetDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), new File(activity.targetFolderPath));
                          if (activity.targetDocument == null && activity.sdCardPermissionDialog != null && !activity.sdCardPermissionDialog.isShowing()) {
                              activity.showPermissionDialog(GalleryFoldersActivity.sdCardPath);
                          }
                      }
                      File file5 = new File(activity.currentPath);
                      try {
                          if (activity.isMove) {
                              // The source folder is passed with a trailing slash. For /a/b/c.jpg
                              // that is "/a/b/" and "c.jpg".
                              activity.copyToFolder(file5.getParent() + "/", file5.getName(), activity.targetFolderPath, activity.targetDocument);
                          } else {
                              activity.copyToFolder(file5.getParent() + "/", file5.getName(), activity.targetFolderPath, activity.targetDocument);
                              activity.isMove = false;
                          }
                      } catch (Exception e11){
                          e11.printStackTrace();
                      }
                  } catch (Exception e12) {
                      e12.printStackTrace();
                  }
              return;
              case 5:
                  try {
                      File file6 = new File(activity.currentPath);
                      try {
                          // Nothing is transferred unless isMove is set, yet finishFileOperation
                          // still runs and reports from operationSucceeded.
                          if (activity.isMove) {
                              if (Build.VERSION.SDK_INT >= 30) {
                                  FullscreenActivity.transferFileScoped(activity, file6, new File(activity.targetFolderPath));
                              } else {
                                  FullscreenActivity.transferFileLegacy(activity, file6, new File(activity.targetFolderPath));
                              }

                          }
                      } catch (Exception e9) {
                          e9.printStackTrace();
                      }
                  } catch (Exception e10) {
                      e10.printStackTrace();
                  }
              return;
              default:
                  try {
                      // The pending request is handled only on API 29+. On older versions the task
                      // does no background work and only the UI steps run.
                      if (Build.VERSION.SDK_INT >= 29) {
                          activity.handlePendingRequest(activity.pendingRequest);
                      }
                  } catch (Exception e4) {
                      e4.printStackTrace();
                  }
          }

    }

    /**
     * Mode 4 builds the ListRefresher off the UI thread and stores it on the activity for
     * onPostExecute to attach. If construction throws, pagerAdapter keeps its previous value.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        FullscreenActivity activity = this.activity;

        switch (mode) {
            case 0:
                runFileOperation();
                return null;
            case 1:
                runFileOperation();
                return null;
            case 2:
                runFileOperation();
                return null;
            case 3:
                runFileOperation();
                return null;
            case 4:
                try {
                    activity.pagerAdapter = new ListRefresher(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return null;
        }
        runFileOperation();
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground. Every mode except 4 just calls
     * finishFileOperation.
     */
    @Override
    public final void onPostExecute(Object obj) {
        FullscreenActivity activity = this.activity;

        switch (mode) {
            case 0:
                finishFileOperation();
            return;
            case 1:
                finishFileOperation();
            return;
            case 2:
                finishFileOperation();
            return;
            case 3:
                finishFileOperation();
            return;
            case 4:
                try {
                    if (activity.progressView.getVisibility() == View.VISIBLE) {
                        activity.progressView.setVisibility(View.GONE);
                    }
                    // The adapter is attached before setCurrentItem, so the requested page exists
                    // when the pager moves to it.
                    activity.viewPager.setAdapter(activity.pagerAdapter);
                    // In the locked-images case the page shows the vault copy, and
                    // lockedOriginalPath records where it came from.
                    if (activity.isLockedImages) {
                        // For a vault picture the page shows the vault copy, and lockedOriginalPath
                        // records where it came from.
                        activity.currentPath = activity.pictures.get(activity.position).outputPath;
                        activity.lockedOriginalPath = activity.pictures.get(activity.position).picturePath;
                    } else {
                        activity.currentPath = activity.pictures.get(activity.position).picturePath;
                    }
                    // The suffix check is case-sensitive, so a name ending in "GIF" keeps the edit
                    // button visible.
                    if (activity.currentPath.endsWith("gif")) {
                        activity.editView.setVisibility(View.GONE);
                    } else {
                        activity.editView.setVisibility(View.VISIBLE);
                    }
                    activity.viewPager.setCurrentItem(activity.position);
                    // A zero-based position of 0 among 12 pictures gives the title "(1/12)".
                    activity.toolbar.setTitle("(" + (activity.position + 1) + "/" + activity.pictures.size() + ")");
                    Gson g2 = new Gson();
                    // Favorites are stored as a JSON list under "PIC". If the key is missing,
                    // favorites keeps its earlier value.
                    String s = activity.preferences.getString("PIC", null);
                    if (s != null) {
                        activity.favorites = (ArrayList) g2.fromJson(s, new TypeToken<ArrayList<PicturePOJO>>() {}.getType());
                    }
                    if (!(activity.favorites == null || activity.favorites.size() <= 0)) {
                        // Paths are added without clearing favoritePaths first.
                        for (int j2 = 0; j2 < activity.favorites.size(); j2++) {
                            activity.favoritePaths.add(activity.favorites.get(j2).picturePath);
                        }
                    }
                    // The icon is set only when at least one favorite exists. With none, the icon
                    // is left as it was.
                    if (activity.favorites != null && activity.favorites.size() > 0) {
                        if (!activity.favoritePaths.contains(activity.pictures.get(activity.position).picturePath)) {
                            MenuItem menuItem = activity.favoriteMenuItem;
                            if (menuItem != null) {
                                menuItem.setIcon(R.mipmap.un_fav_item);
                            }
                        } else {
                            MenuItem menuItem2 = activity.favoriteMenuItem;
                            if (menuItem2 != null) {
                                menuItem2.setIcon(R.mipmap.fav_item);
                            }
                        }
                    }
                    // The listener and the delayed FullscreenInitTask are added only after the
                    // pager has its adapter and position. The init task runs 1000 ms later on this
                    // thread's Looper.
                    activity.viewPager.addOnPageChangeListener(new PageChangeHandler(this, 2));
                    new Handler().postDelayed(new FullscreenInitTask(this, 0), 1000L);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            return;
            case 5:
                finishFileOperation();
            return;
            default:
                finishFileOperation();

        }
    }

    /**
     * Modes 1, 2, 3 and 5 pop the top back-stack entry. Modes 1 to 3 also show progress, which
     * finishFileOperation dismisses. Mode 6 shows progressView, which the default branch of
     * finishFileOperation hides. Mode 4 takes the default and does nothing extra.
     */
    @Override
    public final void onPreExecute() {
        FullscreenActivity activity = this.activity;

        switch (mode) {
            case 0:
                try {
                    super.onPreExecute();
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
                return;
            case 1:
                try {
                    activity.getSupportFragmentManager().popBackStack();
                    activity.showProgress();
                    super.onPreExecute();
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
                return;
            case 2:
                try {
                    activity.getSupportFragmentManager().popBackStack();
                    activity.showProgress();
                    // Only mode 2 raises the flag here. Mode 0 raises it at the start of
                    // runFileOperation.
                    MediaUtils.flagB = true;
                    super.onPreExecute();
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
                return;
            case 3:
                try {
                    activity.getSupportFragmentManager().popBackStack();
                    activity.showProgress();
                    super.onPreExecute();
                } catch (Exception e8) {
                    e8.printStackTrace();
                    return;
                }
                return;
            case 5:
                try {
                    activity.getSupportFragmentManager().popBackStack();
                    super.onPreExecute();
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
                return;
            case 6:
                try {
                    if (activity.progressView != null && activity.progressView.getVisibility() != View.VISIBLE) {
                        activity.progressView.setVisibility(View.VISIBLE);
                    }
                    super.onPreExecute();
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }
                return;
            default:
                super.onPreExecute();
        }

    }
}
