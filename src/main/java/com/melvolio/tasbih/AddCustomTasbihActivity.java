/*
 * Lets the user add, edit and delete their own tasbih entries, shown in a list beside a fixed set
 * of built-in texts. The stored list is read through TasbihUtils, filtered into displayedTasbihs
 * and drawn by the inner adapter. Row buttons and the add button set the shared selectedDua field,
 * then open showDialog with an action string. handleDialogAction reads that action, writes the
 * change through TasbihUtils and reloads the list. Deleting also clears the preference keys tied
 * to the entry's id.
 */
package com.melvolio.tasbih;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.tasbih.data.TasbihItem;
import com.melvolio.tasbih.utils.TasbihUtils;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddCustomTasbihActivity extends BaseActivity {
    private ListView listView;
    private TasbihListAdapter adapter;
    private Activity activity;
    /**
     * Opens the dialog in add mode; see onCreate for the listener.
     */
    private AppCompatImageView addButton;
    /**
     * Reassigned each time showDialog runs, so they always point at the fields of the dialog open
     * now, not an earlier one.
     */
    private AppCompatEditText duaInput, meaningInput;
    /**
     * The entry the open dialog works on: set by the row buttons before update or delete, and by
     * the add handler to the newly built item. Update and delete read only its id and texts.
     */
    private TasbihItem selectedDua;
    private SharedPreferences vibrationPrefs, progressPrefs;
    /**
     * These must stay final and set from literals: that makes them compile-time constants, which
     * the switch statements need for their case labels.
     */
    private final String addAction = "ADD";
    private final String updateAction = "UPDATE";
    private final String deleteAction = "DELETE";

    /**
     * Full stored list from TasbihUtils, built-in entries included; replaced on every loadTasbihs
     * call.
     */
    private List<TasbihItem> tasbihs = new ArrayList<>();
    /**
     * Only the entries shown in the list, built-in texts removed; the adapter reads only this
     * list, so its positions do not match positions in tasbihs.
     */
    private List<TasbihItem> displayedTasbihs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_tasbih_layout);

        activity = this;
        // Mode 0 has the same value as Context.MODE_PRIVATE, used for the second file below.
        vibrationPrefs = activity.getSharedPreferences("VIBRATION_COUNT_FOR_DOA", 0);
        progressPrefs = activity.getSharedPreferences("progressbarCurrentProgressPREFERENCES", Context.MODE_PRIVATE);

        TasbihUtils.setupStatusBarSpace(activity, findViewById(R.id.status_bar));
        TasbihUtils.setNavigationBarSpace(activity, findViewById(R.id.nav_bar));
        AppUtils.setTranslucentNavigationBar(this);

        // initViews must run before setAdapter, since it creates both the list view and the
        // adapter.
        initViews();
        listView.setAdapter(adapter);
        addButton.setOnClickListener(this::onAddClick);
    }

    private void onAddClick(View v) {
        showDialog(addAction);
    }

    public void initViews() {
        displayedTasbihs = new ArrayList<>();
        listView = findViewById(R.id.listView);
        addButton = findViewById(R.id.ivAddCustomTasbih);
        // The adapter has to exist before loadTasbihs runs, because loadTasbihs ends by calling
        // adapter.notifyDataSetChanged.
        adapter = new TasbihListAdapter();
        loadTasbihs();
    }

    /**
     * Rebuilds displayedTasbihs from storage and refreshes the list; called at start-up and after
     * every completed dialog action.
     */
    public void loadTasbihs() {
        // The later assignment replaces tasbihs with the list returned by TasbihUtils, so clearing it
        // here only affects the old list.
        tasbihs.clear();
        displayedTasbihs.clear();
        tasbihs = TasbihUtils.getTasbihs(activity);
        // Each entry is copied into a new TasbihItem with the same id, text and translation, so
        // rows and storage are matched by id, not by object or index.
        for (int i = 0; i < tasbihs.size(); i++) {
            int id = tasbihs.get(i).getId();
            String dua = tasbihs.get(i).getText();
            String meaning = tasbihs.get(i).getTranslation();
            Log.d("DDRREEGG", "id: " + id);
            // Built-in tasbihs are not shown in the custom list
            if (!(dua.equals("لا إله إلا الله محمد رسول الله") ||
                    dua.equals("سبحان الله") ||
                    dua.equals("الحمد لله") ||
                    dua.equals("الله أَكْبَر") ||
                    dua.equals("اللهم صلي على محمد") ||
                    dua.equals("لا حول ولاقوة إلا بالله") ||
                    dua.equals("سبحان الله و بحمده سبحان الله العظيم") ||
                    dua.equals("أستغفر الله") ||
                    dua.equals("\u0627\u0644\u0644\u0651\u064e\u0647\u064f\u0645\u0651\u064e \u0623\u064e\u0646\u0652\u062a\u064e \u0631\u064e\u0628\u0650\u0651\u064a \u0644\u064e\u0627 \u0625\u0650\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u0651\u064e\u0627 \u0623\u064e\u0646\u0652\u062a\u064e \u062e\u064e\u0644\u064e\u0642\u0652\u062a\u064e\u0646\u0650\u064a \u0648\u064e\u0623\u064e\u0646\u064e\u0627 \u0639\u064e\u0628\u0652\u062f\u064f\u0643\u064e \u0648\u064e\u0623\u064e\u0646\u064e\u0627 \u0639\u064e\u0644\u064e\u0649 \u0639\u064e\u0647\u0652\u062f\u0650\u0643\u064e \u0648\u064e\u0648\u064e\u0639\u0652\u062f\u0650\u0643\u064e \u0645\u064e\u0627 \u0627\u0633\u0652\u062a\u064e\u0637\u064e\u0639\u0652\u062a\u064f\u060c \u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0634\u064e\u0631\u0650\u0651 \u0645\u064e\u0627 \u0635\u064e\u0646\u064e\u0639\u0652\u062a\u064f \u0623\u064e\u0628\u064f\u0648\u0621\u064f \u0644\u064e\u0643\u064e \u0628\u0650\u0646\u0650\u0639\u0652\u0645\u064e\u062a\u0650\u0643\u064e \u0639\u064e\u0644\u064e\u064a\u0651\u064e \u0648\u064e\u0623\u064e\u0628\u064f\u0648\u0621\u064f \u0644\u064e\u0643\u064e \u0628\u0650\u0630\u064e\u0646\u0652\u0628\u0650\u064a \u0641\u064e\u0627\u063a\u0652\u0641\u0650\u0631\u0652 \u0644\u0650\u064a \u0641\u064e\u0625\u0650\u0646\u0651\u064e\u0647\u064f \u0644\u064e\u0627 \u064a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0630\u0651\u064f\u0646\u064f\u0648\u0628\u064e \u0625\u0650\u0644\u0627\u0651\u064e \u0623\u064e\u0646\u0652\u062a\u064e") ||
                    dua.equals("\u0627\u0644\u0644\u0651\u064e\u0647\u064f\u0645\u0651\u064e \u0635\u064e\u0644\u0651\u0650 \u0639\u064e\u0644\u064e\u0649 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u0650\u0646\u0650 \u0627\u0644\u0646\u0651\u064e\u0628\u0650\u064a\u0650\u0651\u0650 \u0627\u0644\u0623\u064f\u0645\u0651\u0650\u064a\u0651\u0650 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650\u0647\u0650 \u0648\u064e\u0633\u0644\u0651\u0650\u0645 \u062a\u064e\u0633\u0652\u0644\u0650\u064a\u0645\u064b\u0627\u202c"))) {
                TasbihItem tasbihItem = new TasbihItem(id, dua, meaning);
                displayedTasbihs.add(tasbihItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one dialog for the given action, with the delete layout for delete and the shared
     * input layout for add and update. Update and delete expect selectedDua to be set before the
     * call.
     */
    public void showDialog(String action) {
        Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        int layoutId = action.equals(deleteAction) ? R.layout.dialog_layout_delete : R.layout.dialog_layout;
        dialog.setContentView(layoutId);

        LinearLayout body = dialog.findViewById(R.id.layoutBody);
        // Looked up on the dialog, so they refer to the inputs inside the chosen layout.
        duaInput = dialog.findViewById(R.id.etDua);
        meaningInput = dialog.findViewById(R.id.etMeaning);

        AppCompatImageView ivTitleImage = dialog.findViewById(R.id.ivTitleImage);
        AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        AppCompatTextView btnPositive = dialog.findViewById(R.id.btnPositive);
        AppCompatTextView btnNegative = dialog.findViewById(R.id.btnCancel);
        btnNegative.setText(TasbihUtils.getStringInLocale(activity, AppConfig.translationFolderName, android.R.string.cancel));

        switch (action) {
            case addAction:
                ivTitleImage.setImageResource(R.drawable.icon_dialog_add_tasbih_white);
                tvTitle.setText(TasbihUtils.getStringInLocale(activity, AppConfig.translationFolderName, R.string.add_tasbih_dua));
                btnPositive.setText(TasbihUtils.getStringInLocale(activity, AppConfig.translationFolderName, R.string.add));
                break;
            case updateAction:
                ivTitleImage.setImageResource(R.drawable.icon_dialog_update);
                tvTitle.setText(TasbihUtils.getStringInLocale(activity, AppConfig.translationFolderName, R.string.update_tasbih_dua));
                btnPositive.setText(TasbihUtils.getStringInLocale(activity, AppConfig.translationFolderName, R.string.update));
                // Update mode fills the inputs with the current texts of selectedDua so the user
                // edits them in place.
                duaInput.setText(selectedDua.getText());
                meaningInput.setText(selectedDua.getTranslation());
                break;
            case deleteAction:
                ivTitleImage.setImageResource(R.drawable.icon_dialog_delete);
                tvTitle.setText(TasbihUtils.getStringInLocale(activity, AppConfig.translationFolderName, R.string.delete_tasbih_dua));
                btnPositive.setText(TasbihUtils.getStringInLocale(activity, AppConfig.translationFolderName, R.string.delete));
                // Delete mode hides the input body and leaves only the title and the two buttons.
                body.setVisibility(View.GONE);
                break;
        }

        // This call replaces the false set above: only the delete dialog can be closed with the
        // back key, while add and update close only through their buttons.
        dialog.setCancelable(action.equals(deleteAction));
        // The lambda captures this call's action and dialog, so the click is handled for the mode
        // the dialog was opened in.
        btnPositive.setOnClickListener(arg0 -> handleDialogAction(action, dialog, arg0));
        btnNegative.setOnClickListener(arg0 -> dismissDialog(dialog, arg0));
        dialog.show();
    }

    /**
     * Carries out the dialog's action, then reloads the list. On blank input the method shows a
     * toast and returns early, so the dialog stays open and nothing is saved or reloaded.
     */
    private void handleDialogAction(String action, Dialog dialog, View v) {
        switch (action) {
            case addAction: {
                // The list is read again from storage here rather than taken from the tasbihs
                // field.
                ArrayList<TasbihItem> tasbihList = TasbihUtils.getTasbihs(activity);
                // The new id is the last stored entry's id plus one, or 0 when the list is null or
                // empty. For example, ids 0, 3, 7 give 8. The last element is used, not the
                // largest id.
                int id = tasbihList != null && tasbihList.size() > 0 ? tasbihList.get(tasbihList.size() - 1).getId() + 1 : 0;

                Editable editable = duaInput.getText();
                Editable editable1 = meaningInput.getText();

                String editText = editable != null ? editable.toString() : "";
                String editText1 = editable1 != null ? editable1.toString() : "";
                selectedDua = new TasbihItem(id, editText, editText1);

                // Blank is decided by TasbihUtils.isBlank on the whole item, dua and meaning
                // together.
                if (TasbihUtils.isBlank(selectedDua)) {
                    Toast.makeText(getApplicationContext(), TasbihUtils.getStringInLocale(activity, AppConfig.translationFolderName, R.string.You_have_not_inserted_any_Dua), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    dialog.dismiss();
                    // When storage returned null the dialog still closes, but nothing is added.
                    if (tasbihList != null)
                        TasbihUtils.addTasbih(activity, tasbihList, selectedDua);
                }
                break;
            }
            case updateAction: {
                // The edited item keeps the old id, so replaceTasbih overwrites the same stored
                // entry instead of adding a new one.
                int id = selectedDua.getId();

                String editText = duaInput.getText() != null ? duaInput.getText().toString() : "";
                String editText1 = meaningInput.getText() != null ? meaningInput.getText().toString() : "";

                TasbihItem editedDua = new TasbihItem(id, editText, editText1);
                if (TasbihUtils.isBlank(editedDua)) {
                    Toast.makeText(getApplicationContext(), TasbihUtils.getStringInLocale(activity, AppConfig.translationFolderName, R.string.You_have_not_inserted_any_Dua), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    dialog.dismiss();
                    selectedDua = editedDua;
                    ArrayList<TasbihItem> tasbihList2 = TasbihUtils.getTasbihs(activity);
                    TasbihUtils.replaceTasbih(activity, tasbihList2, selectedDua, selectedDua.getId());
                }
                break;
            }
            // The preferences tied to the entry's id are cleared before the entry itself is
            // removed, all keyed by selectedDua's id.
            case deleteAction: {
                clearDuaPreference();
                clearVibrationPrefs();
                clearProgressPrefs();

                ArrayList<TasbihItem> tasbihList = TasbihUtils.getTasbihs(activity);
                TasbihUtils.removeTasbih(activity, tasbihList, selectedDua.getId());

                dialog.dismiss();
                Log.d("DELETE", String.valueOf(selectedDua.getId()));
                break;
            }
        }
        // Runs after add, a completed update or delete, so the list shows the stored state at
        // once.
        loadTasbihs();
        adapter.notifyDataSetChanged();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Resets the stored "dua_id" only when it points at the entry being deleted: it is set to 0
     * and that entry's "DUA_" key is removed. Since a missing "dua_id" reads as 0, deleting the
     * entry with id 0 also takes this branch.
     */
    private void clearDuaPreference() {
        SharedPreferences.Editor defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        int i = PreferenceManager.getDefaultSharedPreferences(this).getInt("dua_id", 0);

        // For example, with "dua_id" at 5, deleting id 5 resets it and removes "DUA_5", while
        // deleting id 3 leaves both untouched.
        if (i == selectedDua.getId()) {
            defaultPrefs.putInt("dua_id", 0);
            defaultPrefs.remove("DUA_" + selectedDua.getId());
            defaultPrefs.apply();

            // apply writes in the background, but the in-memory preferences are updated at once,
            // so this read already sees the removal.
            Log.i("TEST", "Value of i: " + PreferenceManager.getDefaultSharedPreferences(this).getInt("DUA_" + selectedDua.getId(), 0));
        }
    }

    /**
     * Removes the vibration count and on/off state saved for the deleted id, then records the
     * current time under a change key via TasbihUtils.
     */
    private void clearVibrationPrefs() {
        SharedPreferences.Editor vibrationDoaPrefs = vibrationPrefs.edit();
        vibrationDoaPrefs.remove("VIBRATION_COUNT_FOR_DOAS" + selectedDua.getId());
        vibrationDoaPrefs.remove("VIBRATION_ONOFF_BUTTON_STATE_FOR_DOAS" + selectedDua.getId());
        vibrationDoaPrefs.apply();

        TasbihUtils.saveLong(activity, "IS_VIBRATION_SETTING_CHANGED", System.currentTimeMillis());
    }

    /**
     * Removes both saved progress values for the deleted id so a later entry that reuses the id
     * starts from no progress.
     */
    public void clearProgressPrefs() {
        SharedPreferences.Editor progressPrefs = this.progressPrefs.edit();
        progressPrefs.remove("PROGRESSBAR_CURRENT_VALUES" + selectedDua.getId());
        progressPrefs.remove("PROGRESSBAR_COUNTER_VALUES" + selectedDua.getId());
        progressPrefs.apply();
    }

    /**
     * Draws rows from displayedTasbihs; it reads the outer list directly, so callers must call
     * notifyDataSetChanged after changing it.
     */
    public class TasbihListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        TasbihListAdapter() {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return displayedTasbihs.size();
        }

        @Override
        public Object getItem(int arg0) {
            return displayedTasbihs.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position doubles as the item id; the tasbih's own id is not used here.
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.list_row_button, null);
                viewHolder = new ViewHolder();
                viewHolder.duaText = convertView
                        .findViewById(R.id.textView1);
                viewHolder.meaningText = convertView
                        .findViewById(R.id.textView2);
                viewHolder.updateIcon = convertView
                        .findViewById(R.id.update_icon);
                viewHolder.deleteIcon = convertView
                        .findViewById(R.id.delete_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.duaText.setText(displayedTasbihs.get(position).getText());
            String meaning = displayedTasbihs.get(position).getTranslation();
            // An empty translation is shown as a dash line so the second text view never looks
            // blank.
            viewHolder.meaningText.setText(meaning.equals("") ? "----------" : meaning);

            Log.d("MYTAG" + position, "\"" + displayedTasbihs.get(position).getText() + "\"");

            // Only custom entries can be edited or deleted
            if (!displayedTasbihs.get(position).getText().equals("لا إله إلا الله محمد رسول الله") &&
                    !displayedTasbihs.get(position).getText().equals("سبحان الله") &&
                    !displayedTasbihs.get(position).getText().equals("الحمد لله") &&
                    !displayedTasbihs.get(position).getText().equals("الله أَكْبَر") &&
                    !displayedTasbihs.get(position).getText().equals("اللهم صلي على محمد") &&
                    !displayedTasbihs.get(position).getText().equals("لا حول ولاقوة إلا بالله") &&
                    !displayedTasbihs.get(position).getText().equals("سبحان الله و بحمده سبحان الله العظيم") &&
                    !displayedTasbihs.get(position).getText().equals("أستغفر الله") &&
                    !displayedTasbihs.get(position).getText().equals("\u0627\u0644\u0644\u0651\u064e\u0647\u064f\u0645\u0651\u064e \u0623\u064e\u0646\u0652\u062a\u064e \u0631\u064e\u0628\u0650\u0651\u064a \u0644\u064e\u0627 \u0625\u0650\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u0651\u064e\u0627 \u0623\u064e\u0646\u0652\u062a\u064e \u062e\u064e\u0644\u064e\u0642\u0652\u062a\u064e\u0646\u0650\u064a \u0648\u064e\u0623\u064e\u0646\u064e\u0627 \u0639\u064e\u0628\u0652\u062f\u064f\u0643\u064e \u0648\u064e\u0623\u064e\u0646\u064e\u0627 \u0639\u064e\u0644\u064e\u0649 \u0639\u064e\u0647\u0652\u062f\u0650\u0643\u064e \u0648\u064e\u0648\u064e\u0639\u0652\u062f\u0650\u0643\u064e \u0645\u064e\u0627 \u0627\u0633\u0652\u062a\u064e\u0637\u064e\u0639\u0652\u062a\u064f\u060c \u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0634\u064e\u0631\u0650\u0651 \u0645\u064e\u0627 \u0635\u064e\u0646\u064e\u0639\u0652\u062a\u064f \u0623\u064e\u0628\u064f\u0648\u0621\u064f \u0644\u064e\u0643\u064e \u0628\u0650\u0646\u0650\u0639\u0652\u0645\u064e\u062a\u0650\u0643\u064e \u0639\u064e\u0644\u064e\u064a\u0651\u064e \u0648\u064e\u0623\u064e\u0628\u064f\u0648\u0621\u064f \u0644\u064e\u0643\u064e \u0628\u0650\u0630\u064e\u0646\u0652\u0628\u0650\u064a \u0641\u064e\u0627\u063a\u0652\u0641\u0650\u0631\u0652 \u0644\u0650\u064a \u0641\u064e\u0625\u0650\u0646\u0651\u064e\u0647\u064f \u0644\u064e\u0627 \u064a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0630\u0651\u064f\u0646\u064f\u0648\u0628\u064e \u0625\u0650\u0644\u0627\u0651\u064e \u0623\u064e\u0646\u0652\u062a\u064e") &&
                    !displayedTasbihs.get(position).getText().equals("\u0627\u0644\u0644\u0651\u064e\u0647\u064f\u0645\u0651\u064e \u0635\u064e\u0644\u0651\u0650 \u0639\u064e\u0644\u064e\u0649 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u0650\u0646\u0650 \u0627\u0644\u0646\u0651\u064e\u0628\u0650\u064a\u0650\u0651\u0650 \u0627\u0644\u0623\u064f\u0645\u0651\u0650\u064a\u0651\u0650 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650\u0647\u0650 \u0648\u064e\u0633\u0644\u0651\u0650\u0645 \u062a\u064e\u0633\u0652\u0644\u0650\u064a\u0645\u064b\u0627\u202c")) {
                viewHolder.updateIcon.setVisibility(View.VISIBLE);
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.updateIcon.setVisibility(View.GONE);
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }

            // Set on every bind because a recycled row may reach here from any earlier position.
            Typeface arabicFace = TasbihUtils.getArabicTypeface(activity);
            viewHolder.duaText.setTypeface(arabicFace);

            // The listeners are replaced on each bind so a recycled row acts on its current
            // position, not the one it was first built for.
            viewHolder.updateIcon.setOnClickListener(v -> onUpdateClick(position, v));
            viewHolder.deleteIcon.setOnClickListener(v -> onDeleteClick(position, v));

            return convertView;
        }

        private void onUpdateClick(int position, View view) {
            // Takes the item from displayedTasbihs at click time, so the dialog gets the entry
            // shown in that row now.
            selectedDua = displayedTasbihs.get(position);
            showDialog(updateAction);
        }

        private void onDeleteClick(int position, View view) {
            selectedDua = displayedTasbihs.get(position);
            showDialog(deleteAction);
        }

        /**
         * Holds a row's child views so a recycled row does not need findViewById again.
         */
        private class ViewHolder {
            TextView duaText;
            TextView meaningText;
            ImageView updateIcon;
            ImageView deleteIcon;
        }
    }
}
