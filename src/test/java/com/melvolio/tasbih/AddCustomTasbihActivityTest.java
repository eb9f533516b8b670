/*
 * Robolectric test of the screen reached from the Tasbih add button, where the user keeps dhikrs
 * of their own. It adds, edits and deletes one through the screen's dialogs and checks both the
 * visible list and the list from TasbihUtils.getTasbihs. That stored list begins with the built-in
 * duas, so the custom entry is found at the index equal to their count.
 */
package com.melvolio.tasbih;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.dua.AppStart;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.tasbih.data.TasbihItem;
import com.melvolio.tasbih.utils.TasbihUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddCustomTasbihActivityTest {

    /** The Tasbih add button's screen adds, edits and deletes a dhikr of one's own. */
    @Test
    public void addEditAndDeleteACustomDhikr() {
        TasbihActivity tasbih = AppStart.tapTile(AppStart.openHome(), AppConfig.playerState.getTasbih(), TasbihActivity.class);
        tasbih.findViewById(R.id.fabAddCustomDua).performClick();
        AddCustomTasbihActivity custom = AppStart.follow(tasbih, AddCustomTasbihActivity.class);
        ListView rows = custom.findViewById(R.id.listView);
        // The count of built-in duas; the custom list starts empty, and its entries are stored
        // after these.
        int builtIn = tasbih.getResources().getStringArray(R.array.dua_arabic).length;
        assertEquals(0, rows.getCount());

        custom.findViewById(R.id.ivAddCustomTasbih).performClick();
        fillAndConfirm("سبحان ربي الأعلى", "Glory to my Lord, the Most High");
        assertEquals(1, rows.getCount());
        // The first custom entry is stored at index builtIn and also gets builtIn as its id.
        TasbihItem added = stored(custom).get(builtIn);
        assertEquals(builtIn, added.getId());
        assertEquals("سبحان ربي الأعلى", added.getText());

        // An emptied dhikr is refused and the stored one stays.
        row(rows).findViewById(R.id.update_icon).performClick();
        fillAndConfirm("", "");
        assertEquals(TasbihUtils.getStringInLocale(custom, AppConfig.translationFolderName, R.string.You_have_not_inserted_any_Dua),
                ShadowToast.getTextOfLatestToast());
        assertEquals("سبحان ربي الأعلى", stored(custom).get(builtIn).getText());
        // The edit dialog is fetched again as the latest dialog; after the refused empty entry,
        // valid text then replaces the stored dhikr.
        fillAndConfirm("سبحان ربي العظيم", "Glory to my Lord, the Almighty");
        assertEquals("سبحان ربي العظيم", stored(custom).get(builtIn).getText());
        assertEquals("سبحان ربي العظيم", ((TextView) row(rows).findViewById(R.id.textView1)).getText().toString());

        row(rows).findViewById(R.id.delete_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(0, rows.getCount());
        // After deletion the stored list holds only the built-in duas again.
        assertEquals(builtIn, stored(custom).size());
    }

    /**
     * Fills the latest dialog and confirms it, then idles so the list and storage reflect the
     * change before the assertions.
     */
    private static void fillAndConfirm(String dua, String meaning) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDua)).setText(dua);
        ((EditText) dialog.findViewById(R.id.etMeaning)).setText(meaning);
        dialog.findViewById(R.id.btnPositive).performClick();
        AppStart.idle();
    }

    private static View row(ListView rows) {
        return AppStart.row(rows, 0);
    }

    /**
     * Returns the whole stored list, with the built-in duas first and then the custom ones.
     */
    private static ArrayList<TasbihItem> stored(AddCustomTasbihActivity custom) {
        return TasbihUtils.getTasbihs(custom);
    }
}
