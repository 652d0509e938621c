/*
 * Runs one background job for one of several gallery screens, chosen by mode: the constructor
 * stores the screen object and the mode, and every AsyncTask callback switches on that mode and
 * casts target to the matching screen class. onPreExecute shows a progress bar or dialog on the UI
 * thread, doInBackground does the work (mostly through runTask), and onPostExecute applies the
 * result to the screen, mostly through finishTask. Locked mode differs: doInBackground returns the
 * list of deleted items and onPostExecute uses that list directly. Bin-pager mode builds its
 * adapter in the background and wires the pager afterwards. Static fields in MediaUtils and
 * PrivacyListActivity carry state between runs and other code.
 */
package app.gallery.ui2;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.i_2;
import com.bumptech.glide.d_2;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FavouriteListClass;
import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.activities.LockedImagesActivity;
import com.velradex.gallery.smart.activities.PipActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.activities.RecycleBinActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.fragments.PrivacyPicturesFragment;
import com.velradex.gallery.smart.fragments.PrivacyVideosFragment;

import app.common.ActionRunnable;
import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import app.gallery.ui.MediaUtils;
import app.privacy.PrivacyDbHelper;
import app.privacy2.PrivacyPicturesDispatcher;
import app.privacy2.PrivacyVideosDispatcher;
import listeners.TabListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public final class BackgroundTask extends AsyncTask<Object, Object, Object> {
	/**
	 * MODE_FAVOURITE has the same value as MODE_DEFAULT, so both pick the favourites branch in
	 * every switch.
	 */
	public final static int MODE_DEFAULT = 0,
			MODE_FAVOURITE = MODE_DEFAULT,
			MODE_BIN_PAGER = 1,
			MODE_LOCKED = 2,
			MODE_PIP = 3,
			MODE_RECYCLE = 4,
			MODE_PRIVACY_PICTURES = 5,
			MODE_PRIVACY_VIDEOS = 6;

	// Selects the screen this task works for; any unknown value is handled as the videos screen
	public int mode;
	/**
	 * The screen the task acts on; each branch casts it to its mode's class, so a target of
	 * another class throws ClassCastException, which most branches catch and print.
	 */
	public final Object target;
	/**
	 * Set only when the locked-mode deletion loop throws; onPostExecute then still updates the
	 * screen but skips the success toast.
	 */
	private boolean failed;

	/**
	 * The mode must fit the class of target; the typed constructors below pair each screen class
	 * with its mode.
	 */
	public BackgroundTask(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	public BackgroundTask(FavouriteListClass instance) {
		this(instance, MODE_FAVOURITE);
	}

	public BackgroundTask(PrivacyPicturesFragment instance) {
		this(instance, MODE_PRIVACY_PICTURES);
	}

	public BackgroundTask(PrivacyVideosFragment instance) {
		this(instance, MODE_PRIVACY_VIDEOS);
	}

	public BackgroundTask(FullScreenBinFilesActivity instance) {
		this(instance, MODE_BIN_PAGER);
	}

	public BackgroundTask(LockedImagesActivity instance) {
		this(instance, MODE_LOCKED);
	}

	public BackgroundTask(PipActivity instance) {
		this(instance, MODE_PIP);
	}

	public BackgroundTask(RecycleBinActivity instance) {
		this(instance, MODE_RECYCLE);
	}

	/**
	 * Does the blocking work for favourite, privacy, PIP and recycle modes; doInBackground calls
	 * it off the UI thread, so the privacy branches hand their UI step to runOnUiThread.
	 */
	public final void runTask() {
		switch (mode) {
			case MODE_DEFAULT: {
				try {
					FavouriteListClass.setupViewPager((FavouriteListClass) target);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_PRIVACY_PICTURES: {
				try {
					// Whether the database file exists on external storage decides the first
					// split: if it is missing, dispatcher code 3 is posted.
					File file = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
					String path = file.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db";
					File dbFile = new File(path);
					Runnable runnable;
					Activity act;
					if (dbFile.exists()) {
						String relativePath = Environment.DIRECTORY_DOCUMENTS + "/Gallery Smart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/";
						String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=? ";
						String[] selectionArgs = {relativePath};
						String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME};
						// Looks up MediaStore rows whose relative path is the images folder; every
						// row named images_db overwrites MediaUtils.lastSelectedName with its
						// content URI string and saves it in preferences under images_db, so with
						// duplicate rows the last one wins.
						Cursor imagesDbCursor = ((PrivacyPicturesFragment) target).getActivity().getContentResolver().query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), projection, selection, selectionArgs, null);
						if (imagesDbCursor != null) {
							for (int i = 0; i < imagesDbCursor.getCount(); i++) {
								imagesDbCursor.moveToPosition(i);
								String name = imagesDbCursor.getString(imagesDbCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
								if (name.equals("images_db")) {
									long id = imagesDbCursor.getLong(imagesDbCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
									Uri contentUri = ContentUris.withAppendedId(
											MediaStore.Files.getContentUri("external_primary"), id);
									MediaUtils.lastSelectedName = String.valueOf(contentUri);
									((PrivacyPicturesFragment) target).prefsEditor.putString("images_db", MediaUtils.lastSelectedName);
									((PrivacyPicturesFragment) target).prefsEditor.apply();
								}
							}
							imagesDbCursor.close();
						}

						// MediaUtils.lastSelectedName is static, so a value left by an earlier run
						// also skips this permission search and posts dispatcher code 0.
						if (MediaUtils.lastSelectedName == null) {
							boolean hasPermission = false;
							for (UriPermission p: ((PrivacyPicturesFragment) target).getActivity().getContentResolver().getPersistedUriPermissions()) {
								Uri uri = p.getUri();
								String path1 = d_2.W(((PrivacyPicturesFragment) target).getActivity(), uri);
								// Objects.requireNonNull throws when d_2.W gives null for a
								// permission; the outer catch then ends the branch without posting
								// any runnable.
								if (Objects.requireNonNull(path1).equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
									PrivacyListActivity.treeUri = p.getUri();
									hasPermission = true;
									break;
								}
							}

							// Code 1 is posted only when no persisted permission matched and no
							// treeUri is left from before; otherwise code 2. Unlike the videos
							// branch, treeUri is not cleared first, so an earlier value counts.
							if (!hasPermission && PrivacyListActivity.treeUri == null) {
								runnable = new PrivacyPicturesDispatcher(this, 1);
								act = ((PrivacyPicturesFragment) target).getActivity();
							} else {
								runnable = new PrivacyPicturesDispatcher(this, 2);
								act = ((PrivacyPicturesFragment) target).getActivity();
							}
						} else {
							runnable = new PrivacyPicturesDispatcher(this, 0);
							act = ((PrivacyPicturesFragment) target).getActivity();
						}
					} else {
						runnable = new PrivacyPicturesDispatcher(this, 3);
						act = ((PrivacyPicturesFragment) target).getActivity();
					}
					// The chosen runnable runs on the UI thread of the fragment's activity; if
					// getActivity() returns null the call throws and is caught below.
					act.runOnUiThread(runnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			default:
			case MODE_PRIVACY_VIDEOS: {
				try {
					File file = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
					String path = file.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db";
					File dbFile = new File(path);
					Runnable runnable;
					Activity act;
					if (dbFile.exists()) {
						String relativePath = Environment.DIRECTORY_DOCUMENTS + "/Gallery Smart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/";
						String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=? ";
						String[] selectionArgs = {relativePath};
						String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME};
						// Same lookup as the pictures branch, but a matching row only sets
						// MediaUtils.lastSelectedPath and nothing is written to preferences.
						Cursor videosDbCursor = ((PrivacyVideosFragment) target).getActivity().getContentResolver().query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), projection, selection, selectionArgs, null);
						if (videosDbCursor != null) {
							for (int i = 0; i < videosDbCursor.getCount(); i++) {
								videosDbCursor.moveToPosition(i);
								String name = videosDbCursor.getString(videosDbCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
								if (name.equals("videos_db")) {
									long id = videosDbCursor.getLong(videosDbCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
									Uri contentUri = ContentUris.withAppendedId(
											MediaStore.Files.getContentUri("external_primary"), id);
									MediaUtils.lastSelectedPath = String.valueOf(contentUri);
								}
							}
							videosDbCursor.close();
						}
						if (MediaUtils.lastSelectedPath == null) {
							// treeUri is cleared before the scan, so the else branch below runs
							// only when a persisted permission matched in this run.
							PrivacyListActivity.treeUri = null;
							boolean hasPermission = false;
							for (UriPermission p : ((PrivacyVideosFragment) target).getActivity().getContentResolver().getPersistedUriPermissions()) {
								Uri uri = p.getUri();
								String path1 = d_2.W(((PrivacyVideosFragment) target).getActivity(), uri);
								if (Objects.requireNonNull(path1).equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
									PrivacyListActivity.treeUri = p.getUri();
									hasPermission = true;
									break;
								}
							}
							// Codes here: 0 when no permission matched, 1 when one did, 2 when the
							// database file is missing; a known database URI posts i_2 with 29
							// instead of a dispatcher.
							if (!hasPermission && PrivacyListActivity.treeUri == null) {
								runnable = new PrivacyVideosDispatcher(this, 0);
								act = ((PrivacyVideosFragment) target).getActivity();
							} else {
								runnable = new PrivacyVideosDispatcher(this, 1);
								act = ((PrivacyVideosFragment) target).getActivity();
							}
						} else {
							runnable = new i_2(this, 29);
							act = ((PrivacyVideosFragment) target).getActivity();
						}
					} else {
						runnable = new PrivacyVideosDispatcher(this, 2);
						act = ((PrivacyVideosFragment) target).getActivity();
					}
					act.runOnUiThread(runnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_PIP: {
				try {
					// Build.VERSION_CODES.R is API 30; older devices save through
					// PipActivity.saveImageLegacy instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						((PipActivity) target).resultBitmap = ((PipActivity) target).getBitmapFromView(((PipActivity) target).captureView);
						((PipActivity) target).resultBitmap = MediaUtils.trimBitmap(((PipActivity) target).resultBitmap);
						// The captured and trimmed bitmap is saved together with the current time
						// in milliseconds, and its file path is kept in updatedPath for finishTask
						// to return.
						Uri currentUri = d_2.c1((PipActivity) target, ((PipActivity) target).resultBitmap, System.currentTimeMillis());
						((PipActivity) target).updatedPath = MediaUtils.getPathFromUri((PipActivity) target, currentUri);
						String tempDir = ((PipActivity) target).getExternalFilesDir(null).getAbsolutePath() + "/galleryTemp/";
						File tmp = new File(tempDir);
						// Afterwards each entry in the galleryTemp folder of app-specific external
						// storage is deleted; File.delete removes only files and empty folders,
						// and its false result is ignored.
						if (tmp.isDirectory()) {
							String[] objects = tmp.list();
							for (String object : Objects.requireNonNull(objects)) {
								new File(tmp, object).delete();
							}
						}
					} else PipActivity.saveImageLegacy((PipActivity) target);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_RECYCLE: {
				try {
					RecycleBinActivity.deleteSelected((RecycleBinActivity) target);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Applies the background result on the UI thread, called from onPostExecute for every mode
	 * except locked and bin pager; the Void argument is only passed on to super.onPostExecute.
	 */
	public final void finishTask(Void unused) {
		switch (mode) {
			case MODE_DEFAULT: {
				// Sets the pager adapter before setupWithViewPager so the tabs are built from its
				// pages, then hides the progress bar that onPreExecute showed.
				try {
					((FavouriteListClass) target).viewPager.setAdapter(((FavouriteListClass) target).viewPagerAdapter);
					((FavouriteListClass) target).tabLayout.setupWithViewPager(((FavouriteListClass) target).viewPager);
					((FavouriteListClass) target).tabLayout.addOnTabSelectedListener(new TabListener(this, 1));
					if(((FavouriteListClass) target).progressBarLayout.getVisibility() == View.VISIBLE)
					((FavouriteListClass) target).progressBarLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_PRIVACY_PICTURES: {
				super.onPostExecute(unused);
				try {
					if(((PrivacyPicturesFragment) target).progressBarLayout.getVisibility() == View.VISIBLE)
						((PrivacyPicturesFragment) target).progressBarLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			default:
			case MODE_PRIVACY_VIDEOS: {
				super.onPostExecute(unused);
				try {
					if(((PrivacyVideosFragment) target).progressBarLayout.getVisibility() == View.VISIBLE)
						((PrivacyVideosFragment) target).progressBarLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_PIP: {
				try {
					if (((PipActivity) target).progressDialog != null && ((PipActivity) target).progressDialog.isShowing())
						((PipActivity) target).progressDialog.dismiss();
					// The saved image's path goes back to the caller as the updatedPath extra with
					// RESULT_OK, and the PIP screen closes.
					Intent intent = new Intent();
					intent.putExtra("updatedPath", ((PipActivity) target).updatedPath);
					((PipActivity) target).setResult(Activity.RESULT_OK, intent);
					((PipActivity) target).finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_RECYCLE: {
				try {
					((RecycleBinActivity) target).clearSelection();
					((RecycleBinActivity) target).toolbar.setTitle("RecycleBin");
					if (((RecycleBinActivity) target).progressDialog != null && ((RecycleBinActivity) target).progressDialog.isShowing())
						((RecycleBinActivity) target).progressDialog.dismiss();
					MediaUtils.flagB = false;
					// An empty pictures list shows the no-files text and hides the list and bottom
					// navigation; any remaining picture shows them again.
					if (((RecycleBinActivity) target).pictures.size() > 0) {
						((RecycleBinActivity) target).recyclerView.setVisibility(View.VISIBLE);
						((RecycleBinActivity) target).noFilesText.setVisibility(View.GONE);
						((RecycleBinActivity) target).bottomNavigation.setVisibility(View.VISIBLE);
					} else {
						((RecycleBinActivity) target).recyclerView.setVisibility(View.GONE);
						((RecycleBinActivity) target).noFilesText.setVisibility(View.VISIBLE);
						((RecycleBinActivity) target).bottomNavigation.setVisibility(View.GONE);
					}
					Toast showToast = Toast.makeText((RecycleBinActivity) target, "Files deleted successfully. ", Toast.LENGTH_SHORT);
					// The vertical offset from the bottom is selectedCount pixels; for example, a
					// selectedCount of 3 lifts the toast by 3 pixels.
					showToast.setGravity(Gravity.BOTTOM, 0, ((RecycleBinActivity) target).selectedCount);
					showToast.show();
					if (((RecycleBinActivity) target).progressDialog != null && ((RecycleBinActivity) target).progressDialog.isShowing())
						((RecycleBinActivity) target).progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}


	/**
	 * Runs on the UI thread before doInBackground and shows each mode's progress UI; recycle mode
	 * also sets deleteMode, and locked mode shows its loading dialog.
	 */
	@Override
	public final void onPreExecute() {
		switch (mode) {
			case MODE_DEFAULT: {
				try {
					if(((FavouriteListClass) target).progressBarLayout.getVisibility() == View.GONE)
					((FavouriteListClass) target).progressBarLayout.setVisibility(View.VISIBLE);
					super.onPreExecute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_PRIVACY_PICTURES: {
				super.onPreExecute();
				if(((PrivacyPicturesFragment) target).progressBarLayout.getVisibility() == View.GONE)
					((PrivacyPicturesFragment) target).progressBarLayout.setVisibility(View.VISIBLE);
				break;
			}

			default:
			case MODE_PRIVACY_VIDEOS: {
				super.onPreExecute();
				if(((PrivacyVideosFragment) target).progressBarLayout.getVisibility() == View.GONE)
					((PrivacyVideosFragment) target).progressBarLayout.setVisibility(View.VISIBLE);
				break;
			}

			case MODE_PIP: {
				try {
					PipActivity.showProgressDialog((PipActivity) target);
					super.onPreExecute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_RECYCLE: {
				try {
					RecycleBinActivity.showLoadingDialog((RecycleBinActivity) target);
					((RecycleBinActivity) target).deleteMode = true;
					super.onPreExecute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_BIN_PAGER: {
				try {
					super.onPreExecute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case MODE_LOCKED: {
				try {
					LockedImagesActivity.showLoadingDialog((LockedImagesActivity) target);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Runs on the UI thread with doInBackground's result; only locked mode reads that result,
	 * while the other modes hand it to finishTask or wire the bin pager.
	 */
	@Override
	public final void onPostExecute(Object result) {
		switch (mode) {
			default:
			case MODE_DEFAULT: {
				finishTask((Void) result);
				break;
			}

			case MODE_PRIVACY_PICTURES: {
				finishTask((Void) result);
				break;
			}

			case MODE_PRIVACY_VIDEOS: {
				finishTask((Void) result);
				break;
			}

			case MODE_LOCKED: {
				// result lists the cropped items whose deletion completed. It is null
				// only if creating the list failed, and then no UI is touched.
				if (result != null) {
					try {
						((LockedImagesActivity) target).isSelectionMode = false;
						((LockedImagesActivity) target).toolbar.setTitle(((LockedImagesActivity) target).folderName);
						Objects.requireNonNull(((LockedImagesActivity) target).getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
						((LockedImagesActivity) target).selectionManager.notifyDataSetChanged();
						((LockedImagesActivity) target).selectionManager.setSelectionMode(false);
						((LockedImagesActivity) target).isDeleted = true;
						if (((LockedImagesActivity) target).tabPosition == 0) {
							// tabPosition 0 removes the deleted items from PictureFolderCache and
							// 1 from GroupedPictureCache; any other value touches neither cache.
							PictureFolderCache.removePictures(((LockedImagesActivity) target).folderPath, (ArrayList<PicturePOJO>) result);
						} else if (((LockedImagesActivity) target).tabPosition == 1) {
							GroupedPictureCache.removePictures(((LockedImagesActivity) target).folderPath, (ArrayList<PicturePOJO>) result);
						}
						// When nothing is left, UiActionRunnable mode 5 is posted after 300
						// ms.
						if (((LockedImagesActivity) target).items.size() == 0) {
							final UiActionRunnable superTask = new UiActionRunnable(this, 5);
							new Handler().postDelayed(superTask, 300);
						}
						try {
							Toast showToast = Toast.makeText((LockedImagesActivity) target, "Files Deleted Successfully", Toast.LENGTH_SHORT);
							showToast.setGravity(Gravity.BOTTOM, 0, ((LockedImagesActivity) target).snackBarOffset);
							// The toast is built either way but shown only when the background
							// loop did not fail.
							if (!failed)
								showToast.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (((LockedImagesActivity) target).loadingDialog != null && ((LockedImagesActivity) target).loadingDialog.isShowing())
							((LockedImagesActivity) target).loadingDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}

			case MODE_PIP: {
				finishTask((Void) result);
				break;
			}

			case MODE_RECYCLE: {
				finishTask((Void) result);
				break;
			}

			case MODE_BIN_PAGER: {
				FullScreenBinFilesActivity act = ((FullScreenBinFilesActivity) target);
				act.viewPager.setAdapter(act.pagerAdapter);
				act.viewPager.setCurrentItem(act.position);
				// The pager keeps every file's page alive; with 5 files the offscreen limit is 5.
				act.viewPager.setOffscreenPageLimit(act.files.size());
				Point point = MediaUtils.getNavigationBarSize(act);
				act.bottomHeight = point.y;
				// A navigation bar height of 0 collapses screenView to zero height and hides it;
				// otherwise, for example at 48, screenView is made 48 pixels tall and shown.
				if (act.bottomHeight == 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 0);
					act.screenView.setLayoutParams(params);
					act.screenView.setVisibility(View.INVISIBLE);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, act.bottomHeight);
					act.screenView.setLayoutParams(params);
					act.screenView.setVisibility(View.VISIBLE);
				}
				final PageChangeHandler pageChangeListener = new PageChangeHandler(this, 0);
				act.viewPager.addOnPageChangeListener(pageChangeListener);
				// ActionRunnable 13 is queued on the pager with the same listener, and
				// FullScreenSetupRunnable mode 0 runs 1200 ms later.
				act.viewPager.post(new ActionRunnable(13, this, pageChangeListener));
				new Handler().postDelayed(new FullScreenSetupRunnable(this, 0), 1200);
				break;
			}
		}
	}

	/**
	 * Runs off the UI thread and returns null for every mode except locked, whose list reaches
	 * onPostExecute.
	 */
	@Override
	public final Object doInBackground(Object[] voids) {
		switch (mode) {
			default:
			case MODE_DEFAULT: {
				runTask();
				return null;
			}

			case MODE_PRIVACY_PICTURES: {
				runTask();
				return null;
			}

			case MODE_PRIVACY_VIDEOS: {
				runTask();
				return null;
			}
			case MODE_BIN_PAGER: {
				try {
					final FullScreenBinFilesActivity act = (FullScreenBinFilesActivity) target;
					// Only the adapter is created here; FullScreenSetupRunnable mode 1 is posted
					// to the UI thread, and onPostExecute attaches the adapter.
					act.pagerAdapter = new TabFragmentAdapter(act.getSupportFragmentManager());
					act.runOnUiThread(new FullScreenSetupRunnable(this, 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			case MODE_RECYCLE: {
				runTask();
				return null;
			}

			case MODE_PIP: {
				runTask();
				return null;
			}

			case MODE_LOCKED: {
				ArrayList<PicturePOJO> deleteItem = null;
				try {
					deleteItem = new ArrayList<>();
					// Only items flagged cropped are deleted.
					for (PicturePOJO p : (ArrayList<PicturePOJO>) ((LockedImagesActivity) target).items) {
						if (p.cropped) {
							// On API 30 and later, each cropped item re-creates the database
							// helper for the current tab and copies its asset database before
							// removeLockedFile; tab 0 uses images_db and tab 1 videos_db.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
								if (((LockedImagesActivity) target).tabPosition == 0) {
									((LockedImagesActivity) target).imagesDb = new PrivacyDbHelper((LockedImagesActivity) target, 0, "images_db");
									((LockedImagesActivity) target).imagesDb.copyAssetDatabase();
								} else if (((LockedImagesActivity) target).tabPosition == 1) {
									((LockedImagesActivity) target).videosDb = new PrivacyDbHelper((LockedImagesActivity) target, 2, "videos_db");
									((LockedImagesActivity) target).videosDb.copyAssetDatabase();
								}
								((LockedImagesActivity) target).removeLockedFile(p);
							} else {
								LockedImagesActivity.deleteLockedItem((LockedImagesActivity) target, p);
							}
							deleteItem.add(p);
						}
					}
				} catch (Exception e) {
					// The list keeps only the items deleted before the exception; for example,
					// with three cropped items and a throw on the second, only the first is
					// returned and the success toast is skipped.
					failed = true;
					e.printStackTrace();
				}
				return deleteItem;
			}
		}
	}
}
