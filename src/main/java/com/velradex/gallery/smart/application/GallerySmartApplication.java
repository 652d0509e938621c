package com.velradex.gallery.smart.application;

import android.app.Application;

/** The app's Application, registered in the manifest; its helpers reach it through {@link #instance}. */
public class GallerySmartApplication extends Application {
    public static GallerySmartApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
