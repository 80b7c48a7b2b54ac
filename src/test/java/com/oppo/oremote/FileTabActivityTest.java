/*
 * Tests view mode end to end against PlayerTestCase's test player. The screen is reached through
 * the start screen's clicks, and listings are awaited by polling the ListView's adapter. Rows are
 * checked through the drawable resource each view was created from. The last test builds
 * AllInfoAdapter directly with a hand-made types map and changes the static
 * FileTabActivity.mTabselectId to switch the file icon.
 */
package com.oppo.oremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.adapter.AllInfoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

public class FileTabActivityTest extends PlayerTestCase {

    @Before
    public void musicTab() {
        FileTabActivity.mTabselectId = 0;
    }

    /** View mode on the BDP-93, as the start screen opens it. */
    private static FileTabActivity viewMode() throws InterruptedException {
        OppoRemoteAppActivity start = startScreenWithPlayers();
        start.findViewById(R.id.right_indi).performClick();
        start.findViewById(R.id.view_layout).performClick();
        return opened(start, FileTabActivity.class);
    }

    private static ListView listShowing(FileTabActivity tabs, String... paths) throws InterruptedException {
        ListView list = tabs.findViewById(R.id.all_file_list);
        // Polls until the adapter holds exactly these paths in this order, because the list is
        // filled from a worker thread through a posted Runnable.
        waitFor("the list shows " + String.join(", ", paths), () -> {
            ListAdapter adapter = list.getAdapter();
            if (adapter == null || adapter.getCount() != paths.length) {
                return false;
            }
            for (int i = 0; i < paths.length; i++) {
                if (!paths[i].equals(adapter.getItem(i))) {
                    return false;
                }
            }
            return true;
        });
        return list;
    }

    private static int background(View row, int id) {
        // Compares resource ids through Robolectric's shadow, because Drawable instances are not
        // compared by content.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void viewModeListsEachKindOpensAFolderAndPlaysAFileWithTheMarker() throws Exception {
        FileTabActivity tabs = viewMode();
        ListView list = listShowing(tabs, "/Albums", "/a.mp3", "/b.flac");
        tabs.findViewById(R.id.video).performClick();
        listShowing(tabs, "/Albums", "/film.mp4");
        tabs.findViewById(R.id.picture).performClick();
        listShowing(tabs, "/Albums", "/pic.jpg");
        tabs.findViewById(R.id.dlna).performClick();
        listShowing(tabs, "/Albums", "/notes.txt");
        // Checks that selectTab marked the tab just clicked as selected.
        assertTrue(tabs.findViewById(R.id.dlna).isSelected());
        tabs.findViewById(R.id.music).performClick();
        listShowing(tabs, "/Albums", "/a.mp3", "/b.flac");

        // Row 0 is "/Albums", which the player typed FOLDER, so this click lists that folder
        // instead of playing it.
        list.performItemClick(null, 0, 0);
        listShowing(tabs, "/Albums/c.mp3");
        // Row 0 is now "/Albums/c.mp3", a file, so this click sends PLAY with that path.
        list.performItemClick(null, 0, 0);
        waitForHeard("BDP-93 play /Albums/c.mp3 OK");
        // The marker shows after the posted OK result calls setSelectItem and
        // notifyDataSetChanged.
        waitFor("the playing marker", () -> list.getAdapter().getView(0, null, list)
                .findViewById(R.id.list_layout_image).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefusedPlayShowsPlayFailed() throws Exception {
        FileTabActivity tabs = viewMode();
        ListView list = listShowing(tabs, "/Albums", "/a.mp3", "/b.flac");
        // Deleting the file under media before the click sets up a refused play of row 1,
        // "/a.mp3".
        assertTrue(new File(media, "a.mp3").delete());
        list.performItemClick(null, 1, 1);
        waitFor("toast", () -> tabs.getString(R.string.play_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Row 1 must stay without the marker, because setSelectItem runs only after an OK.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list)
                .findViewById(R.id.list_layout_image).getVisibility());
    }

    @Test
    public void adapterDropsBlankEntriesAndDrawsFolderAndFileRows() throws Exception {
        HashMap<String, String> types = new HashMap<String, String>();
        types.put("Sub", "FOLDER");
        types.put("song.mp3", "FILE");
        // " " and null sit between two real paths, and the count of 2 shows that both are dropped.
        AllInfoAdapter adapter = new AllInfoAdapter(RuntimeEnvironment.getApplication(), new String[]{"/x/Sub", " ", null, "/x/song.mp3"}, types);
        assertEquals(2, adapter.getCount());
        // Index 1 counts after the blank entries are dropped, so it selects "/x/song.mp3".
        adapter.setSelectItem(1);

        View folder = adapter.getView(0, null, null);
        assertEquals("Sub", ((TextView) folder.findViewById(R.id.list_layout_text)).getText().toString());
        assertEquals(R.drawable.pic_folder_icon, background(folder, R.id.list_layout_picture));
        assertEquals(R.drawable.jt_img, background(folder, R.id.list_layout_image));
        View file = adapter.getView(1, null, null);
        // mTabselectId is still 0 from the @Before method, which gives the music icon.
        assertEquals(R.drawable.pic_music_icon, background(file, R.id.list_layout_picture));
        assertEquals(R.drawable.labao, background(file, R.id.list_layout_image));
        assertEquals(View.VISIBLE, file.findViewById(R.id.list_layout_image).getVisibility());

        FileTabActivity.mTabselectId = 2;
        assertEquals(R.drawable.pic_photo_icon, background(adapter.getView(1, null, null), R.id.list_layout_picture));
        FileTabActivity.mTabselectId = 3;
        // Tab 3 sets no file icon, so the background is null.
        assertNull(adapter.getView(1, null, null).findViewById(R.id.list_layout_picture).getBackground());
    }
}
