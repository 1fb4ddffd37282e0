/*
 * Robolectric tests of the upgrade offer. The backend serves upgrade.json from the directory named
 * by the backend.data system property, and UpgradeHelper.checkUpdateVersion turns it into an
 * UpgradeDialog. setUp reads the served file into a JSON object. serve edits its priority and
 * versionCode, writes it to a temporary folder and points backend.data there, so later checks get
 * the new copy. check runs one update check, counts the upgrade dialogs it opened through
 * shownSince and closes any with the skip button, so the tests can count how often each priority
 * is offered.
 */
package com.github.shadowsocks.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.activity.AboutActivity;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is created, so it names the served data directory as it was at
     * that point.
     */
    private final String servedData = System.getProperty("backend.data");
    private JsonObject upgrade;

    @Before
    public void setUp() throws Exception {
        // The served upgrade.json as a JSON object; serve edits this one copy, so fields set
        // earlier in a test stay until they are overwritten.
        upgrade = new Gson().fromJson(new String(Files.readAllBytes(new File(servedData, "upgrade.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
    }

    @Test
    public void homeOffersTheServedUpgradeAndItsButtonOpensTheStore() {
        int before = ShadowDialog.getShownDialogs().size();
        Host.start(new Intent(app, HomeActivity.class));
        // Exactly one upgrade dialog appears as home starts, offering the served file.
        assertEquals(1, shownSince(before));
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertEquals(upgrade.get("title").getAsString(), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(upgrade.get("description").getAsString(), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.button_upgrade).performClick();
        // The upgrade button starts an ACTION_VIEW intent on the served url and dismisses the
        // dialog.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(upgrade.get("url").getAsString(), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void priorityDecidesHowOftenTheUpgradeIsOffered() throws IOException {
        Activity activity = Host.start(new Intent(app, AboutActivity.class));

        // HIGH is offered on every check.
        serve("HIGH", 2);
        assertEquals(1, check(activity));
        assertEquals(1, check(activity));

        serve("LOW", 2);
        // LOW is offered once per version code: version 2 is offered once and then not again,
        // while version 3 is offered anew.
        assertEquals(1, check(activity));
        assertEquals(0, check(activity));
        serve("LOW", 3);
        assertEquals(1, check(activity));

        serve("NORMAL", 3);
        // NORMAL version 3 is offered once and then held back until three days have passed since
        // it was last shown.
        assertEquals(1, check(activity));
        assertEquals(0, check(activity));
        // three days after it was last shown it is offered again
        VpnConfig.Companion.saveLastShowNormalUpgradeDialogTime(3, System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L - 1000);
        assertEquals(1, check(activity));

        // the installed version (1) or none at all is not offered
        serve("HIGH", 1);
        // Even with HIGH priority, version 1 is not newer and gives no dialog.
        assertEquals(0, check(activity));
        // The key must be removed because serve only sets priority when given one; version 4 with
        // no priority is then not offered.
        upgrade.remove("priority");
        serve(null, 4);
        assertEquals(0, check(activity));
    }

    private void serve(String priority, int versionCode) throws IOException {
        if (priority != null) {
            upgrade.addProperty("priority", priority);
        }
        upgrade.addProperty("versionCode", versionCode);
        Files.write(new File(data.getRoot(), "upgrade.json").toPath(), upgrade.toString().getBytes(StandardCharsets.UTF_8));
        // Points the backend at the temporary folder; the file is rewritten on each call, so each
        // check sees the latest edit.
        System.setProperty("backend.data", data.getRoot().getPath());
    }

    /** Dialogs shown by one check, each closed again with its skip button. */
    private int check(Activity activity) {
        int before = ShadowDialog.getShownDialogs().size();
        UpgradeHelper.INSTANCE.checkUpdateVersion(activity);
        int shown = shownSince(before);
        if (shown > 0) {
            // Skip closes the dialog, so the next check starts with none showing.
            ShadowDialog.getLatestDialog().findViewById(R.id.button_skip).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        return shown;
    }

    /** Runs the app until an upgrade dialog shows, or for 3 s when none does. */
    private int shownSince(int before) {
        // At most 300 steps, stopping at the first new dialog of any kind.
        for (int i = 0; i < 300 && ShadowDialog.getShownDialogs().size() == before; i++) {
            Host.step();
        }
        int shown = 0;
        // Counts only UpgradeDialog instances among the dialogs shown since before, so other
        // dialogs the app opens are not counted.
        for (Object dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            shown += dialog instanceof UpgradeDialog ? 1 : 0;
        }
        return shown;
    }
}
