/*
 * Seeds the stub server with a forced Android release and opens home as a signed-in user.
 * MainActivity's version check must then show VersionUpdateDialog with the release title and no
 * close button. Tapping download must save the served package under files/download and start an
 * install intent for it. tearDown hands release() the value it returned in setUp, so the seeded
 * release stays within each test.
 */
package com.belneno.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belneno.mm.views.dialog.VersionUpdateDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import stubserver.StubServer;

/** The version check MainActivity runs at start, against a newer release on the server. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    /**
     * Kept so tearDown reaches the same store that setUp seeded.
     */
    private StubServer server;
    /**
     * What release() returned in setUp, passed back to it in tearDown.
     */
    private JsonObject seeded;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        // The sign-in comes before openHome, so home and its version check run as a logged-in
        // user.
        HomeTest.signIn("wx-lily-mum");
        JsonObject release = new JsonObject();
        release.addProperty("version", "3.4.0");
        release.addProperty("title", "发现新版本 3.4.0");
        release.addProperty("desc", "新增签到日历");
        release.addProperty("forcedUpdate", true);
        // The same path is read from StubServer's resources at the end, to compare bytes with the
        // saved file.
        release.addProperty("downloadUrl", "media/app/belneno.apk");
        seeded = server.store.release("android", release);
    }

    @After
    public void tearDown() {
        server.store.release("android", seeded);
    }

    /**
     * Scans the support fragments and gives null until the dialog is added, so callers must check
     * for null.
     */
    private static VersionUpdateDialog dialogOf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VersionUpdateDialog) return (VersionUpdateDialog) f;
        }
        return null;
    }

    @Test
    public void newerReleaseIsOfferedAndItsPackageDownloaded() throws Exception {
        MainActivity main = HomeTest.openHome();
        // The view is checked too, because the fragment can be added before its view is created.
        Backend.waitFor(() -> dialogOf(main) != null && dialogOf(main).getView() != null);
        View dialog = dialogOf(main).getView();
        assertEquals("发现新版本 3.4.0", ((TextView) dialog.findViewById(R.id.tv_version_title)).getText().toString());
        // a forced update can't be closed
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());

        Backend.click(dialog.findViewById(R.id.tv_version_download));
        Intent[] install = {null};
        // Each call to getNextStartedActivity takes the next intent. Intents that are not
        // ACTION_VIEW are passed over until the install one appears.
        Backend.waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file name carries the seeded version, so 3.4.0 gives download/belneno-3.4.0.apk
        // under the files dir.
        File apk = new File(new File(main.getFilesDir(), "download"), "belneno-3.4.0.apk");
        try (InputStream served = StubServer.class.getResourceAsStream("/media/app/belneno.apk")) {
            assertNotNull(served);
            // Byte-for-byte: the saved package must equal the resource the server serves.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }
}
