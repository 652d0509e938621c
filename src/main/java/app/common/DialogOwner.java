package app.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens: an AppCompatActivity, which the dialogs, tasks and helpers take as their
 * owner. Its toolbar is set with setSupportActionBar and read back with getSupportActionBar.
 */
public class DialogOwner extends AppCompatActivity {
}
