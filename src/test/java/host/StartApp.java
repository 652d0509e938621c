package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part only. It registers the device stand-ins, copies the pictures and videos of the folder
 * named by -Dmedia (default: a few it makes) into the emulated storage, grants what a user grants, launches the
 * launcher activity from the manifest, follows each activity it starts, prints the visible texts of the screen it
 * ends on and writes a PNG of its window to -Dpng (default target/start.png).
 * Run: mvn -q test -Dtest=StartApp [-Dmedia=DIR] [-Dpng=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File storage = Host.setUp();
        String media = System.getProperty("media", "");
        if (media.isEmpty()) {
            Media.makeSamples(storage);
        } else {
            copyTree(fromProject(media), storage);
        }
        Host.grantMedia();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Intent next = new Intent(launch).setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity activity = null;
        for (int hop = 0; next != null && hop < 5; hop++) {
            System.out.println("start: " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().visible().get();
            Host.settle(6000);
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        writePng(root, fromProject(System.getProperty("png", "target/start.png")));
    }

    /** A path as given on the command line: relative ones are taken from the project folder, not the device's /. */
    private static File fromProject(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(System.getProperty("basedir", "."), path);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void writePng(View root, File out) throws IOException {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("png: " + out.getAbsolutePath());
    }

    /** Each file goes into a folder of the same name as its own folder, under DCIM. */
    private static void copyTree(File from, File storage) throws IOException {
        File[] children = from.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                copyTree(child, storage);
            } else {
                File to = new File(storage, "DCIM/" + from.getName() + "/" + child.getName());
                to.getParentFile().mkdirs();
                Files.copy(child.toPath(), to.toPath());
            }
        }
    }
}
