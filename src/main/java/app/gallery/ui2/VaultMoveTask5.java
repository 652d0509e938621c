/*
 * Moves the checked pictures or videos of one folder into the vault on a background thread, then
 * updates the folder list, the caches and the selection grid. mode picks images (0) or videos (any
 * other value), and both branches run the same steps on different lists and move calls.
 * onPreExecute turns the activity's confirmation dialog into a progress view, doInBackground runs
 * moveItems, and moveItems reports percentages through publishProgress to showProgress.
 * onPostExecute then hands the moved items to onItemsMoved. All state lives in fields of the
 * owning activity, so selectedPaths, pictureList, folderPosition and the folder lists must be
 * filled before execute.
 */
package app.gallery.ui2;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import cache.ImageCache;
import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.MultiSelectionImagesVideosToVaultActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.main_dialog.progressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Objects;

public final class VaultMoveTask5 extends AsyncTask {
   // 0 works on the image folders, any other value on the video folders
   public int mode;
   public final MultiSelectionImagesVideosToVaultActivity activity;
   public FrameLayout progressLayout;
   /**
    * progressLayout and progressBar are found in onPreExecute, which AsyncTask runs before any
    * progress update reaches showProgress.
    */
   public CircularProgressBar progressBar;

   /**
    * Runs on the background thread. Each pictureList entry whose cropped flag is set is moved.
    * Only moves that don't throw are added to the returned list and counted; a failing item is
    * logged and skipped. The result is null only if an exception occurs before the list is
    * created.
    */
   public final ArrayList moveItems() {
      int mode = this.mode;
      float movedCount = 0.0F;
      ArrayList list = null;
      MultiSelectionImagesVideosToVaultActivity activity = this.activity;
      switch (mode) {
      case 0:
         try {
            // selectedCount is the denominator for progress. With 8 selected paths, the third
            // successful move publishes (int)(3 / 8 * 100) = 37.
            activity.selectedCount = activity.selectedPaths.size();
            list = new ArrayList<>();
            ImageFolder folder = (ImageFolder) activity.images.get(activity.folderPosition);
            // pendingPictures becomes the same list object as folder.images, so the folder sees
            // every change made to that list during the moves.
            activity.pendingPictures = folder.images;
            for (int i = 0; i < activity.pictureList.size(); i++) {
               if (activity.pictureList.get(i).cropped) {
                  try {
                     // API 30 and above use the scoped-storage image move; older releases use the
                     // legacy move, which both modes share.
                     if (Build.VERSION.SDK_INT >= 30) {
                        MultiSelectionImagesVideosToVaultActivity.moveImageToVaultScoped(activity, activity.pictureList.get(i));
                     } else {
                        MultiSelectionImagesVideosToVaultActivity.moveToVaultLegacy(activity, activity.pictureList.get(i));
                     }
                     list.add(activity.pictureList.get(i));
                     movedCount += 1.0F;
                     publishProgress(new Integer[]{(int) (movedCount / activity.selectedCount * 100.0F)});
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
            // A folder that still holds items gets its count and its cover from the first
            // remaining item. An emptied folder is removed, which shifts every later folder down
            // one position.
            if (activity.pendingPictures.size() != 0) {
               folder.images = activity.pendingPictures;
               folder.pictureCount = folder.images.size();
               folder.coverPath = activity.pendingPictures.get(0).picturePath;
               activity.images.set(activity.folderPosition, folder);
            } else {
               activity.images.remove(activity.folderPosition);
            }
            // The shared ImageCache instance is given the same list object, so readers of that
            // cache see the updated folders.
            ImageCache.getInstance().images = activity.images;
         } catch (Exception e) {
            e.printStackTrace();
         }
         return list;
      // Same steps as case 0, but on the activity's videos list with the scoped video move, and
      // the list goes to ImageCache.videos.
      default:
         try {
            activity.selectedCount = activity.selectedPaths.size();
            list = new ArrayList<>();
            ImageFolder folder = (ImageFolder) activity.videos.get(activity.folderPosition);
            activity.pendingPictures = folder.images;
            for (int i = 0; i < activity.pictureList.size(); i++) {
               if (activity.pictureList.get(i).cropped) {
                  try {
                     if (Build.VERSION.SDK_INT >= 30) {
                        MultiSelectionImagesVideosToVaultActivity.moveVideoToVaultScoped(activity, activity.pictureList.get(i));
                     } else {
                        MultiSelectionImagesVideosToVaultActivity.moveToVaultLegacy(activity, activity.pictureList.get(i));
                     }
                     list.add(activity.pictureList.get(i));
                     movedCount += 1.0F;
                     publishProgress(new Integer[]{(int) (movedCount / activity.selectedCount * 100.0F)});
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
            if (activity.pendingPictures.size() != 0) {
               folder.images = activity.pendingPictures;
               folder.pictureCount = folder.images.size();
               folder.coverPath = activity.pendingPictures.get(0).picturePath;
               activity.videos.set(activity.folderPosition, folder);
            } else {
               activity.videos.remove(activity.folderPosition);
            }
            ImageCache.getInstance().videos = activity.videos;
         } catch (Exception e) {
            e.printStackTrace();
         }
         return list;
      }
   }

   /**
    * Runs on the main thread with the result of moveItems; a null list skips all UI work. Moved
    * items are added to PictureFolderCache for images or GroupedPictureCache for videos. The
    * toolbar returns to the folder title with a back arrow, and the moved rows leave the grid.
    */
   public final void onItemsMoved(ArrayList paramList) {
      int mode = this.mode;
      MultiSelectionImagesVideosToVaultActivity activity = this.activity;
      switch (mode) {
      case 0:
         if (paramList != null) {
            try {
               PictureFolderCache.addPictures(paramList);
               activity.isEncryptOperation = true;
               MediaUtils.imagesChanged = true;
               activity.toolbar.setTitle(activity.folderName);
               ActionBar actionBarHelper = activity.getSupportActionBar();
               Objects.requireNonNull(actionBarHelper);
               actionBarHelper.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
               int index = 0;
               // For each selected path, the last row in pictureList with that path is removed and
               // its position reported to the adapter. The search runs again for every path
               // because each removal shifts later positions.
               for (int i = 0; i < activity.selectedPaths.size(); i++) {
                  for (int j = 0; j < activity.pictureList.size(); j++) {
                     if (activity.pictureList.get(j).picturePath.equals(activity.selectedPaths.get(i))) {
                        index = j;
                     }
                  }
                  activity.pictureList.remove(index);
                  activity.pictureAdapter.notifyItemRemoved(index);
               }
               activity.selectedPaths.clear();
               activity.pictureAdapter.notifyDataSetChanged();
               int delay;
               // The delay is read from selectedCount before it is reset to 0. For example, 49
               // items wait 1000 ms before follow-up action 8, while 50 or more wait 5000 ms.
               if (activity.selectedCount < 50) {
                  delay = 1000;
               } else {
                  delay = 5000;
               }
               activity.selectedCount = 0;
               // Handler() with no looper binds to the calling thread, which for onPostExecute is
               // the main thread.
               new Handler().postDelayed(new UiActionRunnable(this, 8), delay);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         return;
      default:
         if (paramList != null) {
            try {
               // The video branch mirrors case 0 but adds to GroupedPictureCache, sets
               // videosChanged and posts follow-up action 9.
               GroupedPictureCache.addPictures(paramList);
               activity.isEncryptOperation = true;
               MediaUtils.videosChanged = true;
               activity.toolbar.setTitle(activity.folderName);
               ActionBar actionBarHelper = activity.getSupportActionBar();
               Objects.requireNonNull(actionBarHelper);
               actionBarHelper.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
               int index = 0;
               for (int i = 0; i < activity.selectedPaths.size(); i++) {
                  for (int j = 0; j < activity.pictureList.size(); j++) {
                     if (activity.pictureList.get(j).picturePath.equals(activity.selectedPaths.get(i))) {
                        index = j;
                     }
                  }
                  activity.pictureList.remove(index);
                  activity.pictureAdapter.notifyItemRemoved(index);
               }
               activity.selectedPaths.clear();
               activity.pictureAdapter.notifyDataSetChanged();
               int delay;
               if (activity.selectedCount < 50) {
                  delay = 1000;
               } else {
                  delay = 5000;
               }
               activity.selectedCount = 0;
               new Handler().postDelayed(new UiActionRunnable(this, 9), delay);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         return;
      }
   }

   /**
    * Both modes set the bar to the first published value, a percentage of selectedCount.
    */
   public final void showProgress(Integer... paramVarArgs) {
      switch (this.mode) {
      case 0:
         this.progressBar.setProgress(paramVarArgs[0]);
         return;
      default:
         this.progressBar.setProgress(paramVarArgs[0]);
         return;
      }
   }

   /**
    * params are cast to String[] but not otherwise used; moveItems reads everything it needs from
    * the activity.
    */
   @Override
   public final Object doInBackground(Object[] params) {
      switch (this.mode) {
      case 0: {
         String[] paths = (String[]) params;
         return this.moveItems();
      }
      default: {
         String[] paths = (String[]) params;
         return this.moveItems();
      }
      }
   }

   @Override
   public final void onPostExecute(Object result) {
      switch (this.mode) {
      case 0:
         this.onItemsMoved((ArrayList) result);
         return;
      default:
         this.onItemsMoved((ArrayList) result);
         return;
      }
   }

   /**
    * Runs on the main thread before doInBackground. The dialog becomes non-cancellable, its
    * content is hidden, and its progress bar is reset to 0 and tinted with the material color at
    * colorPosition.
    */
   @Override
   public final void onPreExecute() {
      int mode = this.mode;
      MultiSelectionImagesVideosToVaultActivity activity = this.activity;
      switch (mode) {
      case 0:
         try {
            activity.confirmationDialog.setCancelable(false);
            activity.confirmationDialog.setDialogTitle("Moving into Vault");
            this.progressLayout = (FrameLayout) activity.confirmationDialog.findViewById(R.id.progress_layout);
            this.progressLayout.setVisibility(View.VISIBLE);
            ((LinearLayout) activity.confirmationDialog.findViewById(R.id.dialog_content_Linear_layout)).setVisibility(View.INVISIBLE);
            this.progressBar = (CircularProgressBar) activity.confirmationDialog.findViewById(R.id.circularProgress);
            this.progressBar.setProgress(0);
            this.progressBar.setProgressColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPosition]));
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      default:
         // This branch catches only Resources.NotFoundException, so any other exception here
         // reaches the caller of execute, on whose thread onPreExecute runs.
         try {
            activity.confirmationDialog.setCancelable(false);
            activity.confirmationDialog.setDialogTitle("Moving into Vault");
            this.progressLayout = (FrameLayout) activity.confirmationDialog.findViewById(R.id.progress_layout);
            this.progressLayout.setVisibility(View.VISIBLE);
            ((LinearLayout) activity.confirmationDialog.findViewById(R.id.dialog_content_Linear_layout)).setVisibility(View.INVISIBLE);
            this.progressBar = (CircularProgressBar) activity.confirmationDialog.findViewById(R.id.circularProgress);
            this.progressBar.setProgress(0);
            this.progressBar.setProgressColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPosition]));
         } catch (Resources.NotFoundException e) {
            e.printStackTrace();
         }
         return;
      }
   }

   @Override
   public final void onProgressUpdate(Object[] values) {
      switch (this.mode) {
      case 0:
         this.showProgress((Integer[]) values);
         return;
      default:
         this.showProgress((Integer[]) values);
         return;
      }
   }

   public VaultMoveTask5(MultiSelectionImagesVideosToVaultActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   /**
    * The second argument is ignored, and this constructor always selects video mode 1; the
    * one-argument constructor selects images.
    */
   public VaultMoveTask5(MultiSelectionImagesVideosToVaultActivity activity, Object unused) {
      this(activity, 1);
   }

   public VaultMoveTask5(MultiSelectionImagesVideosToVaultActivity activity) {
      this(activity, 0);
   }
}
