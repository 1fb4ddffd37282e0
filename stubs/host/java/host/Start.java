// Stand-in for Android's activity and service management (the host): the start command. It runs the app under Robolectric
// from the manifest's launcher intent with the backend replacement up, lets it run start.millis of simulated time (8000 by
// default) and leaves what is on screen in start.dir: the foreground activity's view tree (and of any showing through it) as
// text in screen.txt and on stdout, and the screen as screen.png.
package host;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Throwable {
        Throwable failure = null;
        BackendServer.start();
        try {
            Host.launch();
            Host.run(Duration.ofMillis(Long.getLong("start.millis", 8000)));
        } catch (Throwable t) {
            failure = t;
        } finally {
            BackendServer.stop();
        }
        List<Activity> shown = Host.onScreen();
        File dir = new File(System.getProperty("start.dir", "target/start"));
        dir.mkdirs();
        new File(dir, "screen.png").delete();
        StringBuilder text = new StringBuilder();
        for (Activity activity : shown) {
            text.append(text.length() == 0 ? "Foreground activity: " : "Showing through it: ")
                    .append(activity.getClass().getName()).append('\n');
            tree(activity.getWindow().getDecorView(), "  ", text);
        }
        if (shown.isEmpty()) {
            text.append("Foreground activity: none\n");
        } else {
            // The windows bottom first, as the screen stacks them.
            View bottom = shown.get(shown.size() - 1).getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (int i = shown.size() - 1; i >= 0; i--) {
                shown.get(i).getWindow().getDecorView().draw(canvas);
            }
            try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.print(text);
        Files.write(new File(dir, "screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        if (failure != null) {
            throw failure;
        }
    }

    /** One line per visible view: class, id name, text, checked state; children indented. */
    private static void tree(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        out.append(indent).append(name.isEmpty() ? view.getClass().getName() : name);
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (view instanceof Checkable) {
            out.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
