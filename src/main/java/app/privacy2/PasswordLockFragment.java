/*
 * A fragment that shows either a set-password screen or a four-digit PIN entry screen, depending
 * on whether a "password" string is stored in the preferences. Digits arrive through the
 * KeyboardListener callbacks, which map key codes to characters and pass them to appendDigit. Each
 * digit fills one dot, and the fourth triggers a comparison with the stored PIN. A match either
 * opens PrivacyListActivity or, when pendingAction is set, finishes the host activity with a
 * result, while a mismatch locks input until DelayedUiRunnable clears it. onActivityResult ties
 * the set-lock, privacy-list and reset flows back to this screen.
 */
package app.privacy2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;

import java.util.Objects;

import app.common.ActionRunnable;
import com.google.android.material.snackbar.Snackbar;
import app.gallery.ui.KeyboardListener;

public class PasswordLockFragment extends Fragment implements KeyboardListener {
    public static final int INITIAL_KEY_INDEX = 0;
    public ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    public TextView pinDisplay, errorText;
    /**
     * Set on a wrong PIN so that keys are ignored until DelayedUiRunnable with action 2 clears it
     * 500 ms later.
     */
    public boolean inputLocked;
    /**
     * The cached stored PIN. Null means none is set, which selects the set-password layout.
     */
    public String password;
    public int folderTabPosition;
    public boolean fromFolders;
    public int colorPos;
    /**
     * The host activity, cast in onCreateView. onActivityResult further casts it to
     * GalleryFoldersActivity.
     */
    public FoldersHost host;
    public Snackbar listener;
    public ConstraintLayout setPasswordLayout, enterPasswordLayout;
    public SharedPreferences preferences;
    public CardView addLockCard;
    /**
     * When null, a correct PIN does a normal unlock. "remove_password" or "change_password" make a
     * correct PIN finish the activity instead.
     */
    public String pendingAction;

    /**
     * This reloads the password and then picks the layout. Unlike updateLayoutVisibility, it
     * assumes both layouts were found.
     */
    public final void loadPasswordState() {
        try {
            preferences = com.bumptech.glide.f_2.o(getContext());
            password = preferences.getString("password", null);

            if (password != null) {
                setPasswordLayout.setVisibility(View.GONE);
                enterPasswordLayout.setVisibility(View.VISIBLE);
            } else {
                setPasswordLayout.setVisibility(View.VISIBLE);
                enterPasswordLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void appendDigit(String digit) {
        try {
            // Digits pressed while locked are dropped, so the wrong-PIN pause cannot start a new
            // entry early.
            if (inputLocked) {
                return;
            }

            pinDisplay.append(digit);
            // The length after appending decides which dot to fill. For example, typing 7 then 3
            // gives "73", length 2, so pinDot2 fills. Lengths above 4 fill nothing.
            int passwordLength = pinDisplay.getText().toString().length();

            if (passwordLength == 1) {
                pinDot1.setImageResource(R.drawable.ic_lockscreen_fill_circle);
            } else if (passwordLength == 2) {
                pinDot2.setImageResource(R.drawable.ic_lockscreen_fill_circle);
            } else if (passwordLength == 3) {
                pinDot3.setImageResource(R.drawable.ic_lockscreen_fill_circle);
            } else if (passwordLength == 4) {
                pinDot4.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                String savedPassword = preferences.getString("password", null);
                // If no PIN is stored, this throws NullPointerException, which the catch at the
                // end swallows.
                Objects.requireNonNull(savedPassword);
                if (savedPassword.equals(pinDisplay.getText().toString().trim())) {
                    if (pendingAction == null) {
                        Intent intent = new Intent(getActivity(), PrivacyListActivity.class);
                        // Tab position and source are read from the activity at unlock time, and
                        // onSaveInstanceState keeps them for re-creation.
                        folderTabPosition = ((GalleryFoldersActivity) requireActivity()).foldersTabPosition;
                        fromFolders = ((GalleryFoldersActivity) requireActivity()).isFromFolders;
                        intent.putExtra("fromFolders", fromFolders);
                        intent.putExtra("foldersTab", folderTabPosition);
                        intent.putExtra("fromContent", false);
                        // With request code 2, a RESULT_OK return is passed to the host's
                        // applyEncryptionResult in onActivityResult.
                        startActivityForResult(intent, 2);
                        // The text is cleared at once, but the dots are only reset by
                        // DelayedUiRunnable action 1 after 500 ms.
                        pinDisplay.setText("");
                        new Handler(Looper.getMainLooper()).postDelayed(new DelayedUiRunnable(this, 1), 500L);
                    } else if (pendingAction.equals("remove_password")) {
                        // Only the "password_set" flag is cleared. The "password" string is left
                        // in the preferences.
                        preferences.edit().putBoolean("password_set", false).apply();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else if (pendingAction.equals("change_password")) {
                        Intent resultIntent = new Intent();
                        // The activity finishes with RESULT_OK and is_reset_done set to false.
                        resultIntent.putExtra("is_reset_done", false);
                        getActivity().setResult(Activity.RESULT_OK, resultIntent);
                        getActivity().finish();
                    }
                } else {
                    // Input is locked before the delayed reset is posted, so digits that arrive in
                    // between are ignored.
                    inputLocked = true;
                    pinDisplay.setText("");
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedUiRunnable(this, 2), 500L);
                    errorText.setText(getString(R.string.wrong_password));
                    listener.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null checks let this run before the layouts are found or after a failed lookup.
     */
    public final void updateLayoutVisibility() {
        try {
            if (password == null) {
                if (setPasswordLayout != null) {
                    setPasswordLayout.setVisibility(View.VISIBLE);
                }
                if (enterPasswordLayout != null) {
                    enterPasswordLayout.setVisibility(View.GONE);
                }
            } else {
                if (setPasswordLayout != null) {
                    setPasswordLayout.setVisibility(View.GONE);
                }
                if (enterPasswordLayout != null) {
                    enterPasswordLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request 1 returns from SetLockForPrivacyActivity, so the stored PIN is re-read to
            // pick up one set there.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                password = preferences.getString("password", null);
                if (password == null) {
                    setPasswordLayout.setVisibility(View.VISIBLE);
                    enterPasswordLayout.setVisibility(View.GONE);
                } else {
                    // Once a PIN exists, the privacy list opens straight away without asking for
                    // it.
                    Intent intent = new Intent(getActivity(), PrivacyListActivity.class);
                    intent.putExtra("fromFolders", fromFolders);
                    intent.putExtra("foldersTab", folderTabPosition);
                    intent.putExtra("fromContent", false);
                    startActivityForResult(intent, 2);
                    setPasswordLayout.setVisibility(View.GONE);
                    enterPasswordLayout.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                // If the activity returned no data, this throws and the catch below swallows it.
                Objects.requireNonNull(data);
                boolean isEncryptionImages = data.getBooleanExtra("isEncryptionImages", false);
                boolean isEncryptionVideos = data.getBooleanExtra("isEncryptionVideos", false);
                ((GalleryFoldersActivity) host).applyEncryptionResult(isEncryptionImages, isEncryptionVideos);
            } else if (requestCode == 1045 && resultCode == Activity.RESULT_OK) {
                // A local: the reset's result only brings the message, it asks for no change or removal at the next PIN.
                String pendingAction = data.getStringExtra("change_password");
                // Only the value "change_password" shows the reset message, through
                // DelayedUiRunnable action 0.
                if (pendingAction.equals("change_password")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedUiRunnable(this, 0), 500L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_lock_frag, container, false);
        try {
            preferences = com.bumptech.glide.f_2.o(requireContext());
            password = preferences.getString("password", null);
            colorPos = preferences.getInt("color_pos", 0);

            if (savedInstanceState != null) {
                folderTabPosition = savedInstanceState.getInt("folderTabPosition");
                fromFolders = savedInstanceState.getBoolean("fromFolders");
            }

            // If the host does not implement FoldersHost, the cast throws, the catch returns
            // rootView, and the layout fields stay unset.
            host = (FoldersHost) getActivity();
            addLockCard = rootView.findViewById(R.id.add_lock_card);
            setPasswordLayout = rootView.findViewById(R.id.set_password_layout);
            enterPasswordLayout = rootView.findViewById(R.id.enter_password_screen_layout);
            updateLayoutVisibility();

            // A Handler built without a looper binds to the calling thread's looper, which here is
            // the main thread.
            new Handler().postDelayed(new ActionRunnable(23, this, rootView), 1000L);
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            return rootView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The preferences are reloaded on every resume, so a PIN set or cleared elsewhere
            // changes the visible layout.
            preferences = com.bumptech.glide.f_2.o(getContext());
            password = preferences.getString("password", null);
            updateLayoutVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putInt("folderTabPosition", folderTabPosition);
            outState.putBoolean("fromFolders", fromFolders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onKeyPressed(int keyCode) {
        String digit;
        // Key codes 0 to 9 map to the matching digit, and any other code is ignored.
        switch (keyCode) {
            case 0:
                digit = "0";
                break;
            case 1:
                digit = "1";
                break;
            case 2:
                digit = "2";
                break;
            case 3:
                digit = "3";
                break;
            case 4:
                digit = "4";
                break;
            case 5:
                digit = "5";
                break;
            case 6:
                digit = "6";
                break;
            case 7:
                digit = "7";
                break;
            case 8:
                digit = "8";
                break;
            case 9:
                digit = "9";
                break;
            default:
                return;
        }
        try {
            appendDigit(digit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackspace() {
        try {
            String currentText = pinDisplay.getText().toString();
            // Empty text stays empty. For example, "" gives length 0 and only outlines pinDot1
            // again, while "123" becomes "12", length 2, so pinDot3 is outlined.
            String updatedText = (currentText != null && !currentText.isEmpty()) ? currentText.substring(0, currentText.length() - 1) : currentText;
            int textLength = updatedText.length();

            if (textLength == 0) {
                pinDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (textLength == 1) {
                pinDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (textLength == 2) {
                pinDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (textLength == 3) {
                pinDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            }
            pinDisplay.setText(updatedText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clear key does nothing on this screen.
     */
    @Override
    public void onClear() {}

}
