/*
 * Opens GalleryFoldersActivity as soon as it is created and finishes itself, so it never stays on
 * the back stack. onPause also calls finish, so leaving the screen by any route ends it.
 */
package com.velradex.gallery.smart.activities;

import android.content.Intent;
import android.os.Bundle;

import app.common.DialogOwner;

public class SplashActivity extends DialogOwner {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, GalleryFoldersActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        finish();
    }
}
