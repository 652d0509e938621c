/*
 * Carries out gallery file operations for ImageDisplayActivity in the background, with the integer
 * mode picking the work: copies, moves, moves involving removable storage, recycle-bin restores,
 * album reloads, or a write-access request that ends in a vault confirmation dialog. onPreExecute
 * prepares the toolbar and progress UI on the main thread, doInBackground runs runTask, and
 * onPostExecute runs applyResult, which updates folder entries, ImageCache and a snackbar or
 * toast. Inputs and outcomes pass through activity fields such as selectedPaths, destinationPath,
 * isMove, operationSucceeded, retryPrevious and movedPaths. All three callbacks switch on mode, so
 * it must not change once the task is executed.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.UriPermission;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;
import cache.ImageCache;
import dialogs.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * The three Void type arguments mean execute takes no parameters, publishes no progress and yields
 * no result; doInBackground returns null, and every outcome is read back from the activity's
 * fields in onPostExecute.
 */
public final class FileTask
  extends AsyncTask<Void, Void, Void>
{
  /**
   * Chooses the branch in onPreExecute, runTask and applyResult: 0 copy, 1 restore from the bin, 2
   * copy or move, 3 copy or move through a document below API 30, 4 album reload followed by a
   * recycle-bin snackbar, 5 and 6 moves, and any other value the write-access and vault path. It
   * is public and not final, so it has to be settled before execute.
   */
  public int mode;
  /**
   * The activity whose fields carry the selection, destination and flags in, and the success state
   * and moved paths out; the task keeps this reference for its whole run.
   */
  public final ImageDisplayActivity activity;
  
  /**
   * Builds a mode 0 task, the plain copy.
   */
  public FileTask(ImageDisplayActivity activity)
  {
    this(activity, 0);
  }
  
  /**
   * Mode 5 background work. Nothing is transferred unless isMove is true. On API 30 and above each
   * file goes to transferFileToUri when useDestinationUri is set, otherwise to transferFileScoped.
   * Below API 30 the route depends on whether the source path and destinationPath start with
   * internalStoragePath: both internal uses transferFile, an external source with an internal
   * destination first stores c_2.r's result for the source's parent in destinationDocument, and an
   * external destination uses copyToDocument. A successful move reloads every album rather than
   * one.
   */
  private void moveWithSdSupport()
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    try
    {
      if (localImageDisplayActivity.isMove) {
        // The loop runs one step past the last index so that a retry asked for while handling the
        // last item still gets a pass. With 3 paths, if handling index 2 leaves retryPrevious
        // true, the next pass starts at i = 3, the block below steps it back to 2 and clears the
        // flag, index 2 is handled again, and the loop ends at i = 4. The size check below makes
        // the extra pass do nothing when no retry is pending.
        for (int i = 0; i <= localImageDisplayActivity.selectedPaths.size(); i++)
        {
          // step back once so that the previous item is handled again
          if ((localImageDisplayActivity.retryPrevious) && (i > 0))
          {
            i--;
            localImageDisplayActivity.retryPrevious = false;
          }
          if (localImageDisplayActivity.selectedPaths.size() != i)
          {
            File localFile = new File((String)localImageDisplayActivity.selectedPaths.get(i));
            // API 30 is Android 11; from there on the choice between a destination URI and a
            // destination path is made by useDestinationUri, which the result handlers in
            // applyResult reset to false afterwards.
            if (Build.VERSION.SDK_INT >= 30)
            {
              if (localImageDisplayActivity.useDestinationUri) {
                ImageDisplayActivity.transferFileToUri(localImageDisplayActivity, localFile, localImageDisplayActivity.destinationUri);
              } else {
                ImageDisplayActivity.transferFileScoped(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), i);
              }
            }
            else
            {
              String str = (String)localImageDisplayActivity.selectedPaths.get(i);
              // Being internal is a plain prefix test against
              // GalleryFoldersActivity.internalStoragePath, so any path that begins with that
              // string counts as internal.
              boolean sourceInternal = str.startsWith(GalleryFoldersActivity.internalStoragePath);
              boolean destinationInternal = localImageDisplayActivity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath);
              if ((sourceInternal) && (destinationInternal))
              {
                ImageDisplayActivity.transferFile(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), i);
              }
              else if ((!sourceInternal) && (destinationInternal))
              {
                // the source lies outside internal storage
                File localParentFile = new File(str).getParentFile();
                // Here the document is resolved for the source's parent folder, not the
                // destination, and stored in destinationDocument before transferFile runs with the
                // same arguments as in the all-internal case.
                localImageDisplayActivity.destinationDocument = com.bumptech.glide.c_2.r(localImageDisplayActivity.getApplicationContext(), localParentFile);
                ImageDisplayActivity.transferFile(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), i);
              }
              else
              {
                // Remaining case: the destination is outside internal storage, whatever the
                // source. copyToDocument gets the source folder with a slash appended, the file
                // name, the destination path and document, and the index; for example a source of
                // /a/b/c.jpg gives "/a/b/" and "c.jpg".
                File localDestinationFile = new File(localImageDisplayActivity.destinationPath);
                localImageDisplayActivity.destinationDocument = com.bumptech.glide.c_2.r(localImageDisplayActivity.getApplicationContext(), localDestinationFile);
                localImageDisplayActivity.copyToDocument(new File(str).getParent() + "/", new File(str).getName(), localImageDisplayActivity.destinationPath, localImageDisplayActivity.destinationDocument, i);
              }
            }
          }
        }
      }
      // The album reload waits until the loop is done so it happens once per task, and it is
      // skipped when operationSucceeded is false or the task was not a move.
      if ((localImageDisplayActivity.isMove) && (localImageDisplayActivity.operationSucceeded))
      {
        if (Build.VERSION.SDK_INT >= 30) {
          ImageDisplayActivity.refreshAllAlbumsScoped(localImageDisplayActivity);
        } else {
          ImageDisplayActivity.refreshAllAlbums(localImageDisplayActivity);
        }
      }
    }
    catch (Exception localException)
    {
      // One catch covers the whole method, so an exception on any item stops the remaining items
      // and the album reload as well.
      localException.printStackTrace();
    }
  }
  
  /**
   * Mode 6 background work: the same retry loop as moveWithSdSupport but without any
   * removable-storage branch, so below API 30 every file goes through transferFile. Unlike that
   * method each item has its own try, so one failing file does not stop the rest, and the
   * single-album reload afterwards depends only on operationSucceeded, not on isMove.
   */
  private void moveFiles()
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    try
    {
      for (int i = 0; i <= localImageDisplayActivity.selectedPaths.size(); i++)
      {
        if ((localImageDisplayActivity.retryPrevious) && (i > 0))
        {
          i--;
          localImageDisplayActivity.retryPrevious = false;
        }
        if (localImageDisplayActivity.selectedPaths.size() != i)
        {
          File localFile = new File((String)localImageDisplayActivity.selectedPaths.get(i));
          try
          {
            // With isMove false the loop still walks every path and its retry logic but transfers
            // nothing.
            if (localImageDisplayActivity.isMove) {
              if (Build.VERSION.SDK_INT >= 30)
              {
                if (localImageDisplayActivity.useDestinationUri) {
                  ImageDisplayActivity.transferFileToUri(localImageDisplayActivity, localFile, localImageDisplayActivity.destinationUri);
                } else {
                  ImageDisplayActivity.transferFileScoped(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), i);
                }
              }
              else {
                ImageDisplayActivity.transferFile(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), i);
              }
            }
          }
          catch (Exception localException1)
          {
            localException1.printStackTrace();
          }
        }
      }
      if (localImageDisplayActivity.operationSucceeded)
      {
        if (Build.VERSION.SDK_INT >= 30) {
          ImageDisplayActivity.refreshAlbumScoped(localImageDisplayActivity);
        } else {
          ImageDisplayActivity.refreshAlbum(localImageDisplayActivity);
        }
      }
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
  }
  
  /**
   * Mode 3 result on the main thread. A copy updates the destination folder in imageFolders or
   * videoFolders by the size of selectedPaths; a move first calls removeMovedItems and counts
   * movedPaths instead. Both branches end in shared cleanup: the selection lists are emptied,
   * retryPrevious, useDestinationUri and MediaUtils.flagB are reset, and the progress dialog
   * closes. The cleanup sits in the same try, so an exception earlier in the method skips it.
   */
  private void showCopyOrMoveResult()
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    try
    {
      if (!localImageDisplayActivity.isMove)
      {
        if (localImageDisplayActivity.operationSucceeded)
        {
          // filesChanged is set only on a successful copy; the move branch below never sets it.
          localImageDisplayActivity.filesChanged = true;
          int m = localImageDisplayActivity.mediaType;
          // mediaType 0 updates picture folders and 1 video folders; with any other value no
          // folder is touched, but the snackbar below still shows.
          if (m == 0)
          {
            for (int i = 0; i < localImageDisplayActivity.imageFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.imageFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                // Folders are matched by exact string equality with destinationPath, so a trailing
                // slash or another spelling of the same directory matches nothing and the counts
                // stay as they were.
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  // pictureCount grows by the size of selectedPaths; for example 5 selected paths
                  // copied into a folder showing 20 leaves it at 25.
                  localImageFolder.pictureCount += localImageDisplayActivity.selectedPaths.size();
                  // dateAdded receives MediaUtils.getImagesSize for the destination folder and
                  // displayName the formatFileSize text of that same value, so both are recomputed
                  // by MediaUtils rather than adjusted by the selection count.
                  localImageFolder.dateAdded = MediaUtils.getImagesSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  // Without a pending retry the cover becomes lastCopiedPath. With one, it is
                  // built from destinationPath and the file name of the last selected path:
                  // destination /x/Album and last path /y/b.jpg give /x/Album/b.jpg. The size
                  // check keeps get(size - 1) from running on an empty list.
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localImageDisplayActivity.selectedPaths.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localImageDisplayActivity.selectedPaths.get(localImageDisplayActivity.selectedPaths.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
            // Assigning the activity's list to the ImageCache singleton shares the same list
            // object, so later changes to imageFolders are seen through the cache as well.
            ImageCache.getInstance().pictureFolders = localImageDisplayActivity.imageFolders;
          }
          else if (m == 1)
          {
            for (int i = 0; i < localImageDisplayActivity.videoFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.videoFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  localImageFolder.dateAdded = MediaUtils.getVideosSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  localImageFolder.pictureCount += localImageDisplayActivity.selectedPaths.size();
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localImageDisplayActivity.selectedPaths.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localImageDisplayActivity.selectedPaths.get(localImageDisplayActivity.selectedPaths.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
            ImageCache.getInstance().videoFolders = localImageDisplayActivity.videoFolders;
          }
          // setVisibility(View.GONE) is View.GONE. Plain messages hide the action button; only the recycle
          // result shows it, with Undo.
          localImageDisplayActivity.snackbar.show();
          localImageDisplayActivity.snackbarText.setText("Files copied successfully.");
          localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
          // mediaSnapshot is refreshed from MediaUtils.snapshot only after a successful copy; a
          // failure keeps the earlier snapshot.
          localImageDisplayActivity.mediaSnapshot = MediaUtils.snapshot();
        }
        else if (!localImageDisplayActivity.retryPrevious)
        {
          // A failure while retryPrevious is still set shows no snackbar at all.
          localImageDisplayActivity.snackbar.show();
          localImageDisplayActivity.snackbarText.setText("Trouble copying files");
          localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
        }
        // refreshAfterCopy and the title reset run for every copy, whether it succeeded or not.
        localImageDisplayActivity.refreshAfterCopy();
        localImageDisplayActivity.toolbar.setTitle(localImageDisplayActivity.title);
      }
      else
      {
        if (localImageDisplayActivity.operationSucceeded)
        {
          // removeMovedItems runs before movedPaths is read, and the counts below use the size of
          // movedPaths rather than the selection size.
          ImageDisplayActivity.removeMovedItems(localImageDisplayActivity);
          int m = localImageDisplayActivity.mediaType;
          ArrayList localArrayList = localImageDisplayActivity.movedPaths;
          if (m == 0)
          {
            for (int i = 0; i < localImageDisplayActivity.imageFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.imageFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  localImageFolder.pictureCount += localArrayList.size();
                  localImageFolder.dateAdded = MediaUtils.getImagesSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localArrayList.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localArrayList.get(localArrayList.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
            ImageCache.getInstance().pictureFolders = localImageDisplayActivity.imageFolders;
          }
          else if (m == 1)
          {
            for (int i = 0; i < localImageDisplayActivity.videoFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.videoFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  localImageFolder.pictureCount += localArrayList.size();
                  localImageFolder.dateAdded = MediaUtils.getVideosSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localArrayList.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localArrayList.get(localArrayList.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
            ImageCache.getInstance().videoFolders = localImageDisplayActivity.videoFolders;
          }
          // With an empty movedPaths a successful move shows no snackbar.
          if (localArrayList.size() > 0)
          {
            localImageDisplayActivity.snackbar.show();
            localImageDisplayActivity.snackbarText.setText("Files Moved successfully.");
            localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
          }
          localImageDisplayActivity.mediaSnapshot = MediaUtils.snapshot();
        }
        else if (!localImageDisplayActivity.retryPrevious)
        {
          localImageDisplayActivity.snackbar.show();
          localImageDisplayActivity.snackbarText.setText("Trouble moving files");
          localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
        }
        // Only the move branch resets the adapter: clearSelection, then setSelectionMode with
        // selectionMode, which onPreExecute set to false for this mode.
        localImageDisplayActivity.adapter.clearSelection();
        localImageDisplayActivity.adapter.setSelectionMode(localImageDisplayActivity.selectionMode);
      }
      // Clearing here means the next task starts with an empty selection; the size guards only
      // skip clearing lists that are already empty, while selectedPositions is cleared without a
      // check.
      if (localImageDisplayActivity.selectedPaths.size() > 0) {
        localImageDisplayActivity.selectedPaths.clear();
      }
      if (localImageDisplayActivity.selectedItems.size() > 0) {
        localImageDisplayActivity.selectedItems.clear();
      }
      localImageDisplayActivity.selectedPositions.clear();
      localImageDisplayActivity.retryPrevious = false;
      localImageDisplayActivity.useDestinationUri = false;
      // onPreExecute raised flagB for this mode, and it is lowered here once the result has been
      // applied.
      MediaUtils.flagB = false;
      // The dialog is dismissed last and only while it is showing, so this does nothing when it
      // was never shown or is already closed.
      Dialog localDialog = localImageDisplayActivity.progressDialog;
      if ((localDialog != null) && (localDialog.isShowing())) {
        localImageDisplayActivity.progressDialog.dismiss();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Mode 4 result: removes items through removeMovedItems, then shows a recycle-bin snackbar with
   * an Undo action. It shows the snackbar without checking operationSucceeded and does not clear
   * the selection lists.
   */
  private void showRecycleResult()
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    try
    {
      ImageDisplayActivity.removeMovedItems(localImageDisplayActivity);
      MediaUtils.flagB = false;
      localImageDisplayActivity.snackbar.show();
      localImageDisplayActivity.snackbarText.setText("Files moved to recycle bin");
      // The action label is set here each time because the other handlers only hide the action and
      // never set its text.
      localImageDisplayActivity.snackbarAction.setText("Undo");
      // This shows the Undo action.
      localImageDisplayActivity.snackbarAction.setVisibility(View.VISIBLE);
      Dialog localDialog = localImageDisplayActivity.progressDialog;
      if ((localDialog != null) && (localDialog.isShowing())) {
        localImageDisplayActivity.progressDialog.dismiss();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Mode 5 result. Only a move updates folders and shows a snackbar; when isMove is false nothing
   * is shown, yet the adapter selection is still cleared and the flags, flagB and dialog are
   * reset. Unlike showCopyOrMoveResult it leaves selectedPaths and selectedItems as they are and
   * does not refresh mediaSnapshot.
   */
  private void showSdMoveResult()
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    try
    {
      if (localImageDisplayActivity.isMove)
      {
        if (localImageDisplayActivity.operationSucceeded)
        {
          ImageDisplayActivity.removeMovedItems(localImageDisplayActivity);
          int m = localImageDisplayActivity.mediaType;
          ArrayList localArrayList = localImageDisplayActivity.movedPaths;
          if (m == 0)
          {
            for (int i = 0; i < localImageDisplayActivity.imageFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.imageFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  localImageFolder.pictureCount += localArrayList.size();
                  localImageFolder.dateAdded = MediaUtils.getImagesSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localArrayList.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localArrayList.get(localArrayList.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
            ImageCache.getInstance().pictureFolders = localImageDisplayActivity.imageFolders;
          }
          else if (m == 1)
          {
            for (int i = 0; i < localImageDisplayActivity.videoFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.videoFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  localImageFolder.pictureCount += localArrayList.size();
                  localImageFolder.dateAdded = MediaUtils.getVideosSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localArrayList.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localArrayList.get(localArrayList.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
            ImageCache.getInstance().videoFolders = localImageDisplayActivity.videoFolders;
          }
          if (localArrayList.size() > 0)
          {
            localImageDisplayActivity.snackbar.show();
            localImageDisplayActivity.snackbarText.setText("Files moved successfully.");
            localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
          }
        }
        else if (!localImageDisplayActivity.retryPrevious)
        {
          localImageDisplayActivity.snackbar.show();
          localImageDisplayActivity.snackbarText.setText("Trouble moving files");
          localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
        }
      }
      // These resets run for moves and non-moves alike, so useDestinationUri and retryPrevious
      // start false for the next task.
      localImageDisplayActivity.useDestinationUri = false;
      localImageDisplayActivity.adapter.clearSelection();
      localImageDisplayActivity.adapter.setSelectionMode(localImageDisplayActivity.selectionMode);
      localImageDisplayActivity.retryPrevious = false;
      MediaUtils.flagB = false;
      Dialog localDialog = localImageDisplayActivity.progressDialog;
      if ((localDialog != null) && (localDialog.isShowing())) {
        localImageDisplayActivity.progressDialog.dismiss();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Mode 6 result. Same folder and snackbar handling as showSdMoveResult, but the adapter reset
   * happens only for moves, and videoFolders is written to the cache after any successful move
   * whatever the mediaType, while pictureFolders reaches the cache only when mediaType is 0.
   */
  private void showMoveResult()
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    try
    {
      if (localImageDisplayActivity.isMove)
      {
        if (localImageDisplayActivity.operationSucceeded)
        {
          ImageDisplayActivity.removeMovedItems(localImageDisplayActivity);
          int m = localImageDisplayActivity.mediaType;
          ArrayList localArrayList = localImageDisplayActivity.movedPaths;
          if (m == 0)
          {
            for (int i = 0; i < localImageDisplayActivity.imageFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.imageFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  localImageFolder.pictureCount += localArrayList.size();
                  localImageFolder.dateAdded = MediaUtils.getImagesSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localArrayList.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localArrayList.get(localArrayList.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
            ImageCache.getInstance().pictureFolders = localImageDisplayActivity.imageFolders;
          }
          else if (m == 1)
          {
            for (int i = 0; i < localImageDisplayActivity.videoFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.videoFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  localImageFolder.pictureCount += localArrayList.size();
                  localImageFolder.dateAdded = MediaUtils.getVideosSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localArrayList.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localArrayList.get(localArrayList.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
          }
          if (localArrayList.size() > 0)
          {
            localImageDisplayActivity.snackbar.show();
            localImageDisplayActivity.snackbarText.setText("Files Moved successfully.");
            localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
          }
          ImageCache.getInstance().videoFolders = localImageDisplayActivity.videoFolders;
        }
        else if (!localImageDisplayActivity.retryPrevious)
        {
          localImageDisplayActivity.snackbar.show();
          localImageDisplayActivity.snackbarText.setText("Trouble moving files");
          localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
        }
        localImageDisplayActivity.adapter.clearSelection();
        localImageDisplayActivity.adapter.setSelectionMode(localImageDisplayActivity.selectionMode);
      }
      localImageDisplayActivity.retryPrevious = false;
      localImageDisplayActivity.useDestinationUri = false;
      Dialog localDialog = localImageDisplayActivity.progressDialog;
      if ((localDialog != null) && (localDialog.isShowing())) {
        localImageDisplayActivity.progressDialog.dismiss();
      }
      MediaUtils.flagB = false;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Default-mode result: hides progressView, which onPreExecute made visible, then builds a
   * ConfirmDialog about moving images or videos to the vault according to mediaType and shows it
   * with p0_2(this, 1) as its callback. The dialog can be cancelled with back but not by a tap
   * outside it. With another mediaType vaultDialog keeps its earlier value; if that is null, the
   * exception lands in the catch and no dialog appears.
   */
  private void protectWithVault()
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    try
    {
      View localView = localImageDisplayActivity.progressView;
      if ((localView != null) && (localView.getVisibility() == View.VISIBLE)) {
        localImageDisplayActivity.progressView.setVisibility(View.GONE);
      }
      int i = localImageDisplayActivity.mediaType;
      if (i == 0)
      {
        localImageDisplayActivity.vaultDialog = new ConfirmDialog(localImageDisplayActivity, localImageDisplayActivity.getString(R.string.move_to_vault), localImageDisplayActivity.getString(R.string.move), localImageDisplayActivity.getString(R.string.vault_images_confirmation_message_in));
      }
      else if (i == 1)
      {
        localImageDisplayActivity.vaultDialog = new ConfirmDialog(localImageDisplayActivity, localImageDisplayActivity.getString(R.string.move_to_vault), localImageDisplayActivity.getString(R.string.move), localImageDisplayActivity.getString(R.string.vault_videos_confirmation_message_in));
      }
      localImageDisplayActivity.vaultDialog.setCanceledOnTouchOutside(false);
      localImageDisplayActivity.vaultDialog.setCancelable(true);
      ConfirmDialog localConfirmDialog = localImageDisplayActivity.vaultDialog;
      localConfirmDialog.callback = new androidx.recyclerview.widget.p0_2(this, 1);
      localConfirmDialog.show();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Background body for every mode, called from doInBackground. Modes 0, 2 and 3 hold their loops
   * inline, 5 and 6 delegate to moveWithSdSupport and moveFiles, 4 reloads albums, 1 restores bin
   * entries, and the default asks for write access on API 30 and above. It runs off the main
   * thread, which is why mode 1 posts list changes and permission prompts through runOnUiThread.
   */
  public final void runTask(Void... paramVarArgs)
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    switch (this.mode)
    {
    case 0: 
      try
      {
        for (int i = 0; i <= localImageDisplayActivity.selectedPaths.size(); i++)
        {
          if ((localImageDisplayActivity.retryPrevious) && (i > 0))
          {
            i--;
            localImageDisplayActivity.retryPrevious = false;
          }
          if (localImageDisplayActivity.selectedPaths.size() != i)
          {
            // isMove is set false before each item and again after each internal transfer, so it
            // is false whenever this loop finishes.
            localImageDisplayActivity.isMove = false;
            File localFile = new File((String)localImageDisplayActivity.selectedPaths.get(i));
            // A destination outside internal storage goes through a document from c_2.r and
            // copyToDocument on every API level, with the document resolved again for each item;
            // only internal destinations use the API-dependent transfers.
            if (!localImageDisplayActivity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath))
            {
              File localDestinationFile = new File(localImageDisplayActivity.destinationPath);
              localImageDisplayActivity.destinationDocument = com.bumptech.glide.c_2.r(localImageDisplayActivity.getApplicationContext(), localDestinationFile);
              // This inner try, and the one in the other branch, keep one failing file from
              // stopping the loop; the outer catch is reached only by failures outside them, such
              // as reading selectedPaths.
              try
              {
                localImageDisplayActivity.copyToDocument(new File((String)localImageDisplayActivity.selectedPaths.get(i)).getParent() + "/", new File((String)localImageDisplayActivity.selectedPaths.get(i)).getName(), localImageDisplayActivity.destinationPath, localImageDisplayActivity.destinationDocument, i);
              }
              catch (Exception localException3)
              {
                localException3.printStackTrace();
              }
            }
            else
            {
              try
              {
                if (Build.VERSION.SDK_INT >= 30)
                {
                  if (localImageDisplayActivity.useDestinationUri) {
                    ImageDisplayActivity.transferFileToUri(localImageDisplayActivity, localFile, localImageDisplayActivity.destinationUri);
                  } else {
                    ImageDisplayActivity.transferFileScoped(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), i);
                  }
                }
                else {
                  ImageDisplayActivity.transferFile(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), i);
                }
                localImageDisplayActivity.isMove = false;
              }
              catch (Exception localException4)
              {
                localException4.printStackTrace();
              }
            }
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    // Restore from the recycle bin. flagB is raised here rather than in onPreExecute. anyAwaiting
    // records whether any entry still needs folder access, and it is copied to awaitingPermission
    // only when the loop reaches the end of binSelection, so the value applyResult reads covers
    // all entries, not just the last one handled.
    case 1: 
      MediaUtils.flagB = true;
      boolean anyAwaiting = false;
      // The loop has no condition of its own; it leaves only through the returns below, one when
      // the end of binSelection is reached and one when reading an entry throws.
      for (int i = 0;; i++)
      {
        PicturePOJO localPicturePOJO;
        File localFile1;
        File localFile2;
        String str1;
        try
        {
          if (i >= localImageDisplayActivity.binSelection.size()) {
            localImageDisplayActivity.awaitingPermission = anyAwaiting;
            return;
          }
          localPicturePOJO = (PicturePOJO)localImageDisplayActivity.binSelection.get(i);
          // localFile1 is the copy held in the bin, since it is checked, used as the source and
          // deleted after the restore; localFile2 gives the name and parent folder the file is
          // restored into, and that parent decides the route below.
          localFile1 = new File(localPicturePOJO.outputPath);
          localFile2 = new File(localPicturePOJO.picturePath);
          str1 = localFile2.getParent();
          // An entry restored on an earlier run has no bin copy left.
          if (!localFile1.exists()) {
            continue;
          }
        }
        catch (Exception localException)
        {
          // A failure while reading an entry ends the whole restore without copying anyAwaiting
          // into awaitingPermission, so that flag keeps whatever the last handled entry left in
          // it.
          localException.printStackTrace();
          return;
        }
        try
        {
          // The parent folder decides the route. Internal storage is handled per API level, while
          // anything else is written through a DocumentFile for that folder.
          if (str1.startsWith(GalleryFoldersActivity.internalStoragePath))
          {
            if (Build.VERSION.SDK_INT >= 30)
            {
              int m = localImageDisplayActivity.mediaType;
              if (m == 0)
              {
                // Images whose parent contains the picturesDir or dcimDir path are restored
                // through d_2.o with no tree permission lookup; any other folder needs a persisted
                // grant. The test uses contains, so a sub-folder of either directory counts too.
                if ((!localFile2.getParent().contains(localImageDisplayActivity.picturesDir.getAbsolutePath())) && (!localFile2.getParent().contains(localImageDisplayActivity.dcimDir.getAbsolutePath())))
                {
                  // treeUri is cleared first so that a grant found for an earlier entry cannot be
                  // reused for this entry's folder.
                  localImageDisplayActivity.treeUri = null;
                  Iterator<UriPermission> localIterator = localImageDisplayActivity.getContentResolver().getPersistedUriPermissions().iterator();
                  boolean found = false;
                  while (localIterator.hasNext())
                  {
                    UriPermission localUriPermission = localIterator.next();
                    // A grant is used only when the string d_2.X gives for its URI equals the
                    // parent path exactly; the first match ends the search.
                    if (com.bumptech.glide.d_2.X(localImageDisplayActivity, localUriPermission.getUri()).equals(localFile2.getParent()))
                    {
                      localImageDisplayActivity.treeUri = localUriPermission.getUri();
                      found = true;
                      break;
                    }
                  }
                  if ((!found) && (localImageDisplayActivity.treeUri == null))
                  {
                    // no access to the folder yet: ask for it on the UI thread
                    localImageDisplayActivity.pendingFolderPath = localFile2.getParent();
                    localImageDisplayActivity.pendingFolder = new File(localImageDisplayActivity.pendingFolderPath);
                    // awaitingPermission is set per entry, and the other branches reset it. After
                    // the loop it is set again if any entry waited, and applyResult
                    // reads it to decide whether to clear the bin selection.
                    localImageDisplayActivity.awaitingPermission = true;
                    // pendingFolderPath and pendingFolder are filled before the runnable is
                    // posted, so they are already set when it runs on the main thread; the video
                    // branch posts the same runnable type with 1 instead of 0.
                    localImageDisplayActivity.runOnUiThread(new UiRunnable(this, 0));
                  }
                  else
                  {
                    localImageDisplayActivity.awaitingPermission = false;
                    localImageDisplayActivity.treeDocument = DocumentFile.fromTreeUri(localImageDisplayActivity, localImageDisplayActivity.treeUri);
                    // restoreToDocument receives the bin copy's path, the original file name, the
                    // parent folder path, the tree document and dateTaken.
                    localImageDisplayActivity.restoreToDocument(localFile1.getAbsolutePath(), localFile2.getName(), str1, localImageDisplayActivity.treeDocument, localPicturePOJO.dateTaken);
                  }
                }
                else
                {
                  File localParentFile = localFile2.getParentFile();
                  com.bumptech.glide.d_2.o(this.activity, localParentFile.getAbsolutePath(), localFile2, localFile1, localPicturePOJO.dateTaken);
                  localImageDisplayActivity.awaitingPermission = false;
                }
              }
              else if (m == 1)
              {
                // For videos only moviesDir is exempt from the grant lookup; anything else under
                // internal storage needs a persisted tree permission.
                if (!localFile2.getParent().contains(localImageDisplayActivity.moviesDir.getAbsolutePath()))
                {
                  localImageDisplayActivity.treeUri = null;
                  Iterator<UriPermission> localIterator = localImageDisplayActivity.getContentResolver().getPersistedUriPermissions().iterator();
                  boolean found = false;
                  while (localIterator.hasNext())
                  {
                    UriPermission localUriPermission = localIterator.next();
                    if (com.bumptech.glide.d_2.X(localImageDisplayActivity, localUriPermission.getUri()).equals(localFile2.getParent()))
                    {
                      localImageDisplayActivity.treeUri = localUriPermission.getUri();
                      found = true;
                      break;
                    }
                  }
                  if ((!found) && (localImageDisplayActivity.treeUri == null))
                  {
                    localImageDisplayActivity.pendingFolderPath = localFile2.getParent();
                    localImageDisplayActivity.awaitingPermission = true;
                    localImageDisplayActivity.pendingFolder = new File(localImageDisplayActivity.pendingFolderPath);
                    localImageDisplayActivity.runOnUiThread(new UiRunnable(this, 1));
                  }
                  else
                  {
                    localImageDisplayActivity.awaitingPermission = false;
                    localImageDisplayActivity.treeDocument = DocumentFile.fromTreeUri(localImageDisplayActivity, localImageDisplayActivity.treeUri);
                    localImageDisplayActivity.restoreToDocument(localFile1.getAbsolutePath(), localFile2.getName(), str1, localImageDisplayActivity.treeDocument, localPicturePOJO.dateTaken);
                  }
                }
                else
                {
                  File localParentFile = localFile2.getParentFile();
                  com.bumptech.glide.d_2.t(this.activity, localParentFile.getAbsolutePath(), localFile2, localFile1, localPicturePOJO.dateTaken);
                  localImageDisplayActivity.awaitingPermission = false;
                }
              }
            }
            else
            {
              localImageDisplayActivity.awaitingPermission = false;
              // Below API 30 an internal folder is written by restoreFile with the bin copy, the
              // file name, the parent folder and dateTaken, and no permission wait is possible.
              ImageDisplayActivity.restoreFile(localImageDisplayActivity, localFile1, localFile2.getName(), new File(str1), localPicturePOJO.dateTaken);
            }
          }
          else
          {
            // A folder outside internal storage never waits for permission here; the document
            // c_2.r gives for the parent goes straight to restoreToDocument on every API level.
            localImageDisplayActivity.awaitingPermission = false;
            File localFile3 = new File(str1);
            DocumentFile localStorageDocument = com.bumptech.glide.c_2.r(localImageDisplayActivity.getApplicationContext(), localFile3);
            this.activity.restoreToDocument(localFile1.getAbsolutePath(), localFile2.getName(), str1, localStorageDocument, localPicturePOJO.dateTaken);
          }
          // the item is restored later, once access is granted
          if (localImageDisplayActivity.awaitingPermission) {
            anyAwaiting = true;
            continue;
          }
          int n = localImageDisplayActivity.mediaType;
          ArrayList localOrientedPaths = localImageDisplayActivity.orientedPaths;
          ArrayList localPositions = localImageDisplayActivity.selectedPositions;
          // The loop changes i, so the lambda cannot capture it; index holds this iteration's
          // value for the position lookups.
          final int index = i;
          // The lists back the adapter, so they are changed on the UI thread.
          localImageDisplayActivity.runOnUiThread(() -> {
            try
            {
          if (n == 0)
          {
            // selectedPositions is read with the same index i as binSelection, so the two lists
            // must stay parallel. List.add(index, item) shifts later items up and throws if the
            // index exceeds the current size; the catch around the insert then ends it.
            // Positions in ascending order rebuild the original layout. For example, positions 2
            // then 5 into a list of 4 are both valid, because the list has grown to 5 by the
            // second insert.
            localImageDisplayActivity.imageList.add(((Integer)localPositions.get(index)).intValue(), localPicturePOJO);
            localImageDisplayActivity.allImages.add(((Integer)localPositions.get(index)).intValue(), localPicturePOJO);
            localImageDisplayActivity.imagesChanged = true;
            if (localPicturePOJO.exifOrientation == 1)
            {
              localOrientedPaths.add(localPicturePOJO.picturePath);
              localImageDisplayActivity.orientedImages.add(localPicturePOJO);
            }
          }
          else if (n == 1)
          {
            localImageDisplayActivity.videoList.add(((Integer)localPositions.get(index)).intValue(), localPicturePOJO);
            localImageDisplayActivity.allVideos.add(((Integer)localPositions.get(index)).intValue(), localPicturePOJO);
            if (localPicturePOJO.exifOrientation == 1)
            {
              localOrientedPaths.add(localPicturePOJO.picturePath);
              localImageDisplayActivity.orientedVideos.add(localPicturePOJO);
            }
            localImageDisplayActivity.videosChanged = true;
          }
            }
            catch (Exception localException3)
            {
              localException3.printStackTrace();
            }
          });
          // The bin entry and its stored copy are removed once the insert into the lists has been
          // posted to the UI thread.
          localImageDisplayActivity.trashDatabase.remove(localPicturePOJO);
          // The exists check makes this a no-op when the bin copy is already gone.
          if (localFile1.exists()) {
            localFile1.delete();
          }
          // dateTaken is applied to the restored file once it is back, before the rescan. The
          // boolean result is not checked.
          localFile2.setLastModified(localPicturePOJO.dateTaken);
          // A MediaScanner is constructed for localFile1's path and not kept.
          new MediaScanner(localImageDisplayActivity, localFile1.getAbsolutePath());
          // Both recycled path collections drop picturePath once its entry has been restored.
          localImageDisplayActivity.recycledPaths.remove(localPicturePOJO.picturePath);
          localImageDisplayActivity.recycledPathsBackup.remove(localPicturePOJO.picturePath);
        }
        catch (Exception localException2)
        {
          // An error in one entry is printed and the loop goes on with the next entry.
          localException2.printStackTrace();
        }
      }
    // Copy or move, chosen by isMove. Both branches call the same transfer helpers, and the copy
    // branch also sets isMove false after each item. The single-album reload afterwards needs a
    // move, a non-empty selection and operationSucceeded.
    case 2: 
      try
      {
        for (int m = 0; m <= localImageDisplayActivity.selectedPaths.size(); m++)
        {
          if ((localImageDisplayActivity.retryPrevious) && (m > 0))
          {
            m--;
            localImageDisplayActivity.retryPrevious = false;
          }
          if (localImageDisplayActivity.selectedPaths.size() != m)
          {
            File localFile = new File((String)localImageDisplayActivity.selectedPaths.get(m));
            try
            {
              if (localImageDisplayActivity.isMove)
              {
                if (Build.VERSION.SDK_INT >= 30)
                {
                  if (localImageDisplayActivity.useDestinationUri) {
                    ImageDisplayActivity.transferFileToUri(localImageDisplayActivity, localFile, localImageDisplayActivity.destinationUri);
                  } else {
                    ImageDisplayActivity.transferFileScoped(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), m);
                  }
                }
                else {
                  ImageDisplayActivity.transferFile(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), m);
                }
              }
              else
              {
                if (Build.VERSION.SDK_INT >= 30)
                {
                  if (localImageDisplayActivity.useDestinationUri) {
                    ImageDisplayActivity.transferFileToUri(localImageDisplayActivity, localFile, localImageDisplayActivity.destinationUri);
                  } else {
                    ImageDisplayActivity.transferFileScoped(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), m);
                  }
                }
                else {
                  ImageDisplayActivity.transferFile(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), m);
                }
                localImageDisplayActivity.isMove = false;
              }
            }
            catch (Exception localException1)
            {
              localException1.printStackTrace();
            }
          }
        }
        if ((localImageDisplayActivity.isMove) && (localImageDisplayActivity.selectedPaths.size() > 0) && (localImageDisplayActivity.operationSucceeded))
        {
          if (Build.VERSION.SDK_INT >= 30) {
            ImageDisplayActivity.refreshAlbumScoped(localImageDisplayActivity);
          } else {
            ImageDisplayActivity.refreshAlbum(localImageDisplayActivity);
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    // Below API 30 the destination document is resolved once before the loops, and when c_2.r
    // returns null the activity is asked through requestSdCardAccess for
    // GalleryFoldersActivity.sdCardPath; the loops below run in either case.
    case 3: 
      try
      {
        if (Build.VERSION.SDK_INT < 30)
        {
          File localDestinationFile = new File(localImageDisplayActivity.destinationPath);
          localImageDisplayActivity.destinationDocument = com.bumptech.glide.c_2.r(localImageDisplayActivity.getApplicationContext(), localDestinationFile);
          if (localImageDisplayActivity.destinationDocument == null) {
            localImageDisplayActivity.requestSdCardAccess(GalleryFoldersActivity.sdCardPath);
          }
        }
        // The two loops are alike; the copy loop only differs in clearing isMove afterwards, which
        // keeps the reload below from running for copies.
        if (localImageDisplayActivity.isMove)
        {
          for (int i = 0; i <= localImageDisplayActivity.selectedPaths.size(); i++)
          {
            if ((localImageDisplayActivity.retryPrevious) && (i > 0))
            {
              i--;
              localImageDisplayActivity.retryPrevious = false;
            }
            if (localImageDisplayActivity.selectedPaths.size() != i)
            {
              if (Build.VERSION.SDK_INT >= 30)
              {
                File localFile = new File((String)localImageDisplayActivity.selectedPaths.get(i));
                if (localImageDisplayActivity.useDestinationUri) {
                  ImageDisplayActivity.transferFileToUri(localImageDisplayActivity, localFile, localImageDisplayActivity.destinationUri);
                } else {
                  ImageDisplayActivity.transferFileScoped(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), i);
                }
              }
              else
              {
                localImageDisplayActivity.copyToDocument(new File((String)localImageDisplayActivity.selectedPaths.get(i)).getParent() + "/", new File((String)localImageDisplayActivity.selectedPaths.get(i)).getName(), localImageDisplayActivity.destinationPath, localImageDisplayActivity.destinationDocument, i);
              }
            }
          }
        }
        else
        {
          for (int i = 0; i <= localImageDisplayActivity.selectedPaths.size(); i++)
          {
            if ((localImageDisplayActivity.retryPrevious) && (i > 0))
            {
              i--;
              localImageDisplayActivity.retryPrevious = false;
            }
            if (localImageDisplayActivity.selectedPaths.size() != i)
            {
              if (Build.VERSION.SDK_INT >= 30)
              {
                File localFile = new File((String)localImageDisplayActivity.selectedPaths.get(i));
                if (localImageDisplayActivity.useDestinationUri) {
                  ImageDisplayActivity.transferFileToUri(localImageDisplayActivity, localFile, localImageDisplayActivity.destinationUri);
                } else {
                  ImageDisplayActivity.transferFileScoped(localImageDisplayActivity, localFile, new File(localImageDisplayActivity.destinationPath), i);
                }
              }
              else
              {
                localImageDisplayActivity.copyToDocument(new File((String)localImageDisplayActivity.selectedPaths.get(i)).getParent() + "/", new File((String)localImageDisplayActivity.selectedPaths.get(i)).getName(), localImageDisplayActivity.destinationPath, localImageDisplayActivity.destinationDocument, i);
              }
            }
          }
          localImageDisplayActivity.isMove = false;
        }
        if ((localImageDisplayActivity.isMove) && (localImageDisplayActivity.operationSucceeded))
        {
          if (Build.VERSION.SDK_INT >= 30) {
            ImageDisplayActivity.refreshAlbumScoped(localImageDisplayActivity);
          } else {
            ImageDisplayActivity.refreshAlbum(localImageDisplayActivity);
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    case 4: 
      try
      {
        // An album's own title, or "All Videos" with a currentFolder set, reloads one album; "All
        // Pictures" always reloads every album, and so does "All Videos" when currentFolder is
        // null.
        if ((!localImageDisplayActivity.title.equals("All Pictures")) && ((!localImageDisplayActivity.title.equals("All Videos")) || (localImageDisplayActivity.currentFolder != null)))
        {
          if (Build.VERSION.SDK_INT >= 30) {
            ImageDisplayActivity.refreshAlbumScoped(localImageDisplayActivity);
          } else {
            ImageDisplayActivity.refreshAlbum(localImageDisplayActivity);
          }
        }
        else if (Build.VERSION.SDK_INT >= 30) {
          ImageDisplayActivity.refreshAllAlbumsScoped(localImageDisplayActivity);
        } else {
          ImageDisplayActivity.refreshAllAlbums(localImageDisplayActivity);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    case 5: 
      moveWithSdSupport();
      return;
    case 6: 
      moveFiles();
      return;
    // Any other mode only hands pendingUris to requestWriteAccess, on API 30 and above; below that
    // the background step does nothing and applyResult still shows the vault dialog.
    default: 
      try
      {
        if (Build.VERSION.SDK_INT >= 30) {
          localImageDisplayActivity.requestWriteAccess(localImageDisplayActivity.pendingUris);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    }
  }
  
  /**
   * Main-thread result for each mode, called from onPostExecute after runTask. Modes 0, 1 and 2
   * are handled inline; 3 to 6 and the default delegate to the show methods and protectWithVault.
   */
  public final void applyResult()
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    switch (this.mode)
    {
    // Copy result. Unlike showCopyOrMoveResult it sets selectionMode false for media type 0 or 1,
    // shows the success snackbar only when selectedPaths is non-empty, and leaves mediaSnapshot
    // alone.
    case 0: 
      try
      {
        if (localImageDisplayActivity.operationSucceeded)
        {
          localImageDisplayActivity.filesChanged = true;
          int m = localImageDisplayActivity.mediaType;
          if (m == 0)
          {
            for (int i = 0; i < localImageDisplayActivity.imageFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.imageFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  // The count is added before selectedPaths is cleared further down; after the
                  // clear the number this depends on would be gone.
                  localImageFolder.pictureCount += localImageDisplayActivity.selectedPaths.size();
                  localImageFolder.dateAdded = MediaUtils.getImagesSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localImageDisplayActivity.selectedPaths.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localImageDisplayActivity.selectedPaths.get(localImageDisplayActivity.selectedPaths.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
            localImageDisplayActivity.selectionMode = false;
            ImageCache.getInstance().pictureFolders = localImageDisplayActivity.imageFolders;
          }
          else if (m == 1)
          {
            for (int i = 0; i < localImageDisplayActivity.videoFolders.size(); i++)
            {
              ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.videoFolders.get(i);
              if (localImageFolder != null)
              {
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  localImageFolder.pictureCount += localImageDisplayActivity.selectedPaths.size();
                  localImageFolder.dateAdded = MediaUtils.getVideosSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localImageDisplayActivity.selectedPaths.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localImageDisplayActivity.selectedPaths.get(localImageDisplayActivity.selectedPaths.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
            }
            ImageCache.getInstance().videoFolders = localImageDisplayActivity.videoFolders;
            localImageDisplayActivity.selectionMode = false;
          }
          if (localImageDisplayActivity.selectedPaths.size() > 0)
          {
            localImageDisplayActivity.snackbar.show();
            localImageDisplayActivity.snackbarText.setText("Files copied successfully.");
            localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
          }
        }
        else if (!localImageDisplayActivity.retryPrevious)
        {
          localImageDisplayActivity.snackbar.show();
          localImageDisplayActivity.snackbarText.setText("Trouble copying files");
          localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
        }
        // flagB is cleared on failure as well, before the refresh and the cleanup.
        MediaUtils.flagB = false;
        localImageDisplayActivity.refreshAfterCopy();
        localImageDisplayActivity.toolbar.setTitle(localImageDisplayActivity.title);
        if (localImageDisplayActivity.selectedPaths.size() > 0) {
          localImageDisplayActivity.selectedPaths.clear();
        }
        if (localImageDisplayActivity.selectedItems.size() > 0) {
          localImageDisplayActivity.selectedItems.clear();
        }
        localImageDisplayActivity.selectedPositions.clear();
        localImageDisplayActivity.retryPrevious = false;
        localImageDisplayActivity.useDestinationUri = false;
        Dialog localDialog = localImageDisplayActivity.progressDialog;
        if ((localDialog != null) && (localDialog.isShowing())) {
          localImageDisplayActivity.progressDialog.dismiss();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    case 1: 
      try
      {
        // When any entry is still waiting for folder access, the bin selection, its flags and
        // the lists stay as they are. Only the progress dialog is dismissed.
        if (!localImageDisplayActivity.awaitingPermission)
        {
          localImageDisplayActivity.binSelection.clear();
          localImageDisplayActivity.binSelectionPaths.clear();
          localImageDisplayActivity.binSelectionUris.clear();
          localImageDisplayActivity.binSelectionMode = false;
          MediaUtils.flagB = false;
          Toast localToast = Toast.makeText(localImageDisplayActivity, "Files restore successfully. ", Toast.LENGTH_SHORT);
          // 80 is Gravity.BOTTOM, so the toast sits 100 pixels above the bottom edge.
          localToast.setGravity(80, 0, 100);
          localToast.show();
          int m = localImageDisplayActivity.mediaType;
          if (m == 0)
          {
            // The inserts runTask posted through runOnUiThread were queued on the main thread
            // before doInBackground returned, so they have run by the time this reload and
            // sortMedia by sortOrder happen.
            localImageDisplayActivity.loadImages();
            ImageDisplayActivity.sortMedia(localImageDisplayActivity, localImageDisplayActivity.imageList, localImageDisplayActivity.sortOrder);
            // Items flagged cropped get both cropped and selected cleared; other items are left as
            // they are.
            for (int i = 0; i < localImageDisplayActivity.imageList.size(); i++) {
              if (((PicturePOJO)localImageDisplayActivity.imageList.get(i)).cropped)
              {
                ((PicturePOJO)localImageDisplayActivity.imageList.get(i)).cropped = false;
                ((PicturePOJO)localImageDisplayActivity.imageList.get(i)).selected = false;
              }
            }
          }
          else if (m == 1)
          {
            localImageDisplayActivity.loadVideos();
            ImageDisplayActivity.sortMedia(localImageDisplayActivity, localImageDisplayActivity.videoList, localImageDisplayActivity.sortOrder);
            for (int i = 0; i < localImageDisplayActivity.videoList.size(); i++) {
              if (((PicturePOJO)localImageDisplayActivity.videoList.get(i)).cropped)
              {
                ((PicturePOJO)localImageDisplayActivity.videoList.get(i)).cropped = false;
                ((PicturePOJO)localImageDisplayActivity.videoList.get(i)).selected = false;
              }
            }
          }
          // notifyDataSetChanged runs once after the reload, for either media type.
          localImageDisplayActivity.adapter.notifyDataSetChanged();
          localImageDisplayActivity.selectedPositions.clear();
        }
        Dialog localDialog = localImageDisplayActivity.progressDialog;
        if ((localDialog != null) && (localDialog.isShowing())) {
          localImageDisplayActivity.progressDialog.dismiss();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    // Copy-or-move result. A move calls removeMovedItems and counts movedPaths; a copy counts
    // selectedPaths, sets filesChanged and calls refreshAfterCopy. The cleanup at the end runs for
    // both.
    case 2: 
      try
      {
        if (!localImageDisplayActivity.isMove)
        {
          if (localImageDisplayActivity.operationSucceeded)
          {
            localImageDisplayActivity.filesChanged = true;
            int m = localImageDisplayActivity.mediaType;
            if (m == 0)
            {
              for (int i = 0; i < localImageDisplayActivity.imageFolders.size(); i++)
              {
                ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.imageFolders.get(i);
                if (localImageFolder != null)
                {
                  String str = localImageFolder.folderPath;
                  if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                  {
                    localImageFolder.dateAdded = MediaUtils.getImagesSize(new File(localImageDisplayActivity.destinationPath));
                    localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                    localImageFolder.pictureCount += localImageDisplayActivity.selectedPaths.size();
                    if (!localImageDisplayActivity.retryPrevious) {
                      localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                    } else if (localImageDisplayActivity.selectedPaths.size() > 0) {
                      localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localImageDisplayActivity.selectedPaths.get(localImageDisplayActivity.selectedPaths.size() - 1)).getName()).getAbsolutePath();
                    }
                  }
                }
              }
              localImageDisplayActivity.selectionMode = false;
              ImageCache.getInstance().pictureFolders = localImageDisplayActivity.imageFolders;
            }
            else if (m == 1)
            {
              for (int i = 0; i < localImageDisplayActivity.videoFolders.size(); i++)
              {
                ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.videoFolders.get(i);
                String str = localImageFolder.folderPath;
                if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                {
                  localImageFolder.dateAdded = MediaUtils.getVideosSize(new File(localImageDisplayActivity.destinationPath));
                  localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                  localImageFolder.pictureCount += localImageDisplayActivity.selectedPaths.size();
                  if (!localImageDisplayActivity.retryPrevious) {
                    localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                  } else if (localImageDisplayActivity.selectedPaths.size() > 0) {
                    localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localImageDisplayActivity.selectedPaths.get(localImageDisplayActivity.selectedPaths.size() - 1)).getName()).getAbsolutePath();
                  }
                }
              }
              ImageCache.getInstance().videoFolders = localImageDisplayActivity.videoFolders;
              localImageDisplayActivity.selectionMode = false;
            }
            if (localImageDisplayActivity.selectedPaths.size() > 0)
            {
              localImageDisplayActivity.snackbar.show();
              localImageDisplayActivity.snackbarText.setText("Files copied successfully.");
              localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
            }
          }
          else if (!localImageDisplayActivity.retryPrevious)
          {
            localImageDisplayActivity.snackbar.show();
            localImageDisplayActivity.snackbarText.setText("Trouble copying files");
            localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
          }
          localImageDisplayActivity.selectionMode = false;
          localImageDisplayActivity.refreshAfterCopy();
          localImageDisplayActivity.toolbar.setTitle(localImageDisplayActivity.title);
        }
        else
        {
          if (localImageDisplayActivity.operationSucceeded)
          {
            ImageDisplayActivity.removeMovedItems(localImageDisplayActivity);
            int m = localImageDisplayActivity.mediaType;
            ArrayList localArrayList = localImageDisplayActivity.movedPaths;
            if (m == 0)
            {
              for (int i = 0; i < localImageDisplayActivity.imageFolders.size(); i++)
              {
                ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.imageFolders.get(i);
                if (localImageFolder != null)
                {
                  String str = localImageFolder.folderPath;
                  if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                  {
                    localImageFolder.dateAdded = MediaUtils.getImagesSize(new File(localImageDisplayActivity.destinationPath));
                    localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                    localImageFolder.pictureCount += localArrayList.size();
                    if (!localImageDisplayActivity.retryPrevious) {
                      localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                    } else if (localArrayList.size() > 0) {
                      localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localArrayList.get(localArrayList.size() - 1)).getName()).getAbsolutePath();
                    }
                  }
                }
              }
              ImageCache.getInstance().pictureFolders = localImageDisplayActivity.imageFolders;
            }
            else if (m == 1)
            {
              for (int i = 0; i < localImageDisplayActivity.videoFolders.size(); i++)
              {
                ImageFolder localImageFolder = (ImageFolder)localImageDisplayActivity.videoFolders.get(i);
                if (localImageFolder != null)
                {
                  String str = localImageFolder.folderPath;
                  if ((str != null) && (str.equals(localImageDisplayActivity.destinationPath)))
                  {
                    localImageFolder.dateAdded = MediaUtils.getVideosSize(new File(localImageDisplayActivity.destinationPath));
                    localImageFolder.displayName = MediaUtils.formatFileSize(localImageFolder.dateAdded);
                    localImageFolder.pictureCount += localArrayList.size();
                    if (!localImageDisplayActivity.retryPrevious) {
                      localImageFolder.coverPath = localImageDisplayActivity.lastCopiedPath;
                    } else if (localArrayList.size() > 0) {
                      localImageFolder.coverPath = new File(localImageDisplayActivity.destinationPath, new File((String)localArrayList.get(localArrayList.size() - 1)).getName()).getAbsolutePath();
                    }
                  }
                }
              }
              ImageCache.getInstance().videoFolders = localImageDisplayActivity.videoFolders;
            }
            if (localArrayList.size() > 0)
            {
              localImageDisplayActivity.snackbar.show();
              localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
              localImageDisplayActivity.snackbarText.setText("Files moved successfully.");
            }
          }
          else if (!localImageDisplayActivity.retryPrevious)
          {
            localImageDisplayActivity.snackbar.show();
            localImageDisplayActivity.snackbarText.setText("Trouble moving files");
            localImageDisplayActivity.snackbarAction.setVisibility(View.GONE);
          }
          localImageDisplayActivity.adapter.clearSelection();
          localImageDisplayActivity.adapter.setSelectionMode(localImageDisplayActivity.selectionMode);
        }
        localImageDisplayActivity.useDestinationUri = false;
        if (localImageDisplayActivity.selectedPaths.size() > 0) {
          localImageDisplayActivity.selectedPaths.clear();
        }
        if (localImageDisplayActivity.selectedItems.size() > 0) {
          localImageDisplayActivity.selectedItems.clear();
        }
        localImageDisplayActivity.selectedPositions.clear();
        MediaUtils.flagB = false;
        localImageDisplayActivity.retryPrevious = false;
        Dialog localDialog = localImageDisplayActivity.progressDialog;
        if ((localDialog != null) && (localDialog.isShowing())) {
          localImageDisplayActivity.progressDialog.dismiss();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    case 3: 
      showCopyOrMoveResult();
      return;
    case 4: 
      showRecycleResult();
      return;
    case 5: 
      showSdMoveResult();
      return;
    case 6: 
      showMoveResult();
      return;
    default: 
      protectWithVault();
      return;
    }
  }
  
  /**
   * Runs on the AsyncTask worker thread; the null return matches the Void result type, and
   * onPostExecute does not use it.
   */
  @Override
  public final Void doInBackground(Void... paramVarArgs)
  {
    runTask(paramVarArgs);
    return null;
  }
  
  /**
   * Runs on the main thread after doInBackground returns, so applyResult can touch views directly.
   */
  @Override
  public final void onPostExecute(Void paramVoid)
  {
    applyResult();
  }
  
  /**
   * Main-thread setup before the background step. Modes 0, 2, 3, 5 and 6 pop the back stack,
   * restore the toolbar title in white with a back arrow, clear selectionMode and show progress; 1
   * and 4 only show progress; any other mode makes progressView visible.
   */
  @Override
  public final void onPreExecute()
  {
    ImageDisplayActivity localImageDisplayActivity = this.activity;
    switch (this.mode)
    {
    case 0: 
      try
      {
        FragmentManager supportFragmentManager = localImageDisplayActivity.getSupportFragmentManager();
        // Modes 0 and 2 pop up to and including fragmentTag and only when the back stack has
        // entries, while modes 3, 5 and 6 pop the top entry without that check.
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
          supportFragmentManager.popBackStack(localImageDisplayActivity.fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        localImageDisplayActivity.toolbar.setTitle(localImageDisplayActivity.title);
        localImageDisplayActivity.toolbar.setTitleTextColor(ContextCompat.getColor(localImageDisplayActivity.getApplicationContext(), R.color.white));
        localImageDisplayActivity.selectionMode = false;
        ActionBar localActionBar = localImageDisplayActivity.getSupportActionBar();
        // requireNonNull throws when there is no support action bar, and the catch below then
        // skips setSupportActionBar, showProgress and the rest of the setup.
        Objects.requireNonNull(localActionBar);
        localActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        localImageDisplayActivity.setSupportActionBar(localImageDisplayActivity.toolbar);
        localImageDisplayActivity.showProgress();
        super.onPreExecute();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    case 1: 
      try
      {
        int viewMode = ImageDisplayActivity.viewMode;
        localImageDisplayActivity.showProgress();
        super.onPreExecute();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    case 2: 
      try
      {
        FragmentManager supportFragmentManager = localImageDisplayActivity.getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
          supportFragmentManager.popBackStack(localImageDisplayActivity.fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        localImageDisplayActivity.toolbar.setTitle(localImageDisplayActivity.title);
        localImageDisplayActivity.toolbar.setTitleTextColor(ContextCompat.getColor(localImageDisplayActivity.getApplicationContext(), R.color.white));
        localImageDisplayActivity.selectionMode = false;
        ActionBar localActionBar = localImageDisplayActivity.getSupportActionBar();
        Objects.requireNonNull(localActionBar);
        localActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        localImageDisplayActivity.setSupportActionBar(localImageDisplayActivity.toolbar);
        localImageDisplayActivity.showProgress();
        // flagB is raised here for modes 2, 3, 5 and 6, and their result handlers set it back to
        // false.
        MediaUtils.flagB = true;
        super.onPreExecute();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    case 3: 
      try
      {
        // A plain popBackStack removes only the top entry, whatever fragmentTag holds.
        localImageDisplayActivity.getSupportFragmentManager().popBackStack();
        localImageDisplayActivity.toolbar.setTitle(localImageDisplayActivity.title);
        localImageDisplayActivity.toolbar.setTitleTextColor(ContextCompat.getColor(localImageDisplayActivity.getApplicationContext(), R.color.white));
        localImageDisplayActivity.selectionMode = false;
        ActionBar localActionBar = localImageDisplayActivity.getSupportActionBar();
        Objects.requireNonNull(localActionBar);
        localActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        localImageDisplayActivity.setSupportActionBar(localImageDisplayActivity.toolbar);
        MediaUtils.flagB = true;
        localImageDisplayActivity.showProgress();
        super.onPreExecute();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    case 4: 
      try
      {
        int viewMode = ImageDisplayActivity.viewMode;
        localImageDisplayActivity.showProgress();
        super.onPreExecute();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    case 5: 
    case 6: 
      try
      {
        localImageDisplayActivity.getSupportFragmentManager().popBackStack();
        localImageDisplayActivity.toolbar.setTitle(localImageDisplayActivity.title);
        localImageDisplayActivity.toolbar.setTitleTextColor(ContextCompat.getColor(localImageDisplayActivity.getApplicationContext(), R.color.white));
        localImageDisplayActivity.selectionMode = false;
        ActionBar localActionBar = localImageDisplayActivity.getSupportActionBar();
        Objects.requireNonNull(localActionBar);
        localActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        localImageDisplayActivity.setSupportActionBar(localImageDisplayActivity.toolbar);
        localImageDisplayActivity.showProgress();
        MediaUtils.flagB = true;
        super.onPreExecute();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    default: 
      try
      {
        View localView = localImageDisplayActivity.progressView;
        // The visibility test only skips setting a value the view already has; protectWithVault
        // hides this view again after the background step.
        if ((localView != null) && (localView.getVisibility() != View.VISIBLE)) {
          localImageDisplayActivity.progressView.setVisibility(View.VISIBLE);
        }
        super.onPreExecute();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    }
  }
  
  /**
   * Main constructor; the other two forward here. Both fields are set before execute, which all
   * three callbacks rely on.
   */
  public FileTask(ImageDisplayActivity activity, int mode)
  {
    this.mode = mode;
    this.activity = activity;
  }
  
  /**
   * Forwards with mode 1, the recycle-bin restore; source is not stored.
   */
  public FileTask(ImageDisplayActivity activity, Object source)
  {
    this(activity, 1);
  }
}
