/*
 * Checks the tournament files screen. open signs in and starts FicherosDetalle for a tournament
 * id. Tests read the list rows, press a row's download control and answer the confirmation dialog.
 * A cancelled confirmation leaves no file in Downloads/TEAMFILES, and an accepted one writes the
 * served document there. A blocked target closes the dialog with a failure toast, and a tournament
 * with no files shows the empty layout instead of the content.
 */
package com.bellarel.app;

import static com.bellarel.app.Screens.rows;
import static com.bellarel.app.Screens.settle;
import static com.bellarel.app.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A tournament's files (issue 10): listed, and downloaded to Downloads/TEAMFILES only once confirmed (the stand-in sends no length); a failed download says so. */
@RunWith(RobolectricTestRunner.class)
public class FicherosDetalleTest {

    static FicherosDetalle open(String tournament) throws Exception {
        Ana.signIn();
        return start(FicherosDetalle.class, new Intent(RuntimeEnvironment.getApplication(), FicherosDetalle.class).putExtra("id_torneo", tournament));
    }

    @Test
    public void fileIsDownloadedOnlyAfterConfirmation() throws Exception {
        FicherosDetalle a = open("101");
        ListView l = a.findViewById(R.id.main_lista);
        // Waiting for two child views means both rows are laid out, which getChildAt below needs.
        assertTrue(StandIn.await(() -> l.getChildCount() == 2));
        // Pins both rows in order, each with its title, size and download label.
        assertEquals("[Reglamento Liga F7.pdf (1 KB) | Descargar |, Calendario temporada.pdf (1 KB) | Descargar |]", rows(l).toString());
        // The saved name is calendario-f7.pdf, not the row's title Calendario temporada.pdf.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TEAMFILES/calendario-f7.pdf");
        // The same control is pressed twice, first to cancel and then to accept.
        View row = l.getChildAt(1).findViewById(R.id.btn_container);

        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_button).performClick();
        settle();
        assertFalse(f.exists());

        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_accept_button).performClick();
        settle();
        // Comparing the file's exact UTF-8 contents shows the whole body was written.
        assertEquals("Bellarel stand-in document calendario-f7.pdf\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        assertEquals(a.getString(R.string.content_downloading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadClosesItsDialogAndSaysSo() throws Exception {
        FicherosDetalle a = open("101");
        ListView l = a.findViewById(R.id.main_lista);
        assertTrue(StandIn.await(() -> l.getChildCount() == 2));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs makes sure Downloads exists, so that createNewFile can place the blocking file.
        downloads.mkdirs();
        assertTrue(new File(downloads, "TEAMFILES").createNewFile()); // a file where the folder goes: the copy cannot be written
        l.getChildAt(0).findViewById(R.id.btn_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_accept_button).performClick();
        settle();
        // The download dialog, still the latest one, is no longer showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tournamentWithoutFilesSaysSo() throws Exception {
        FicherosDetalle a = open("102");
        assertTrue(StandIn.await(() -> a.findViewById(R.id.main_vacio).getVisibility() == View.VISIBLE));
        // The empty and content layouts switch together: empty is visible while content is gone.
        assertEquals(View.GONE, a.findViewById(R.id.main_contenido).getVisibility());
    }
}
