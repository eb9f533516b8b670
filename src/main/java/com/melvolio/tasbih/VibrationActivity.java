/*
 * Lists each tasbih with its vibration count and a checkbox that turns vibration on or off for it,
 * storing both per entry in the "VIBRATION_COUNT_FOR_DOA" preferences file. onCreate builds the
 * list, merges the entries from TasbihUtils.getTasbihs with their stored settings and scrolls to
 * the entry whose id matches the "pos" extra. Tapping a row opens a dialog that validates and
 * saves a new count; tapping the checkbox flips the stored flag. Each change is written both to
 * preferences and to the in-memory DuaVibrationItem before the list refreshes, so the two stay in
 * step.
 */
package com.melvolio.tasbih;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.melvolio.quran.R;
import com.melvolio.tasbih.data.DuaVibrationItem;
import com.melvolio.tasbih.data.TasbihItem;
import com.melvolio.tasbih.utils.TasbihUtils;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.ArrayList;

public class VibrationActivity extends BaseActivity {

    /**
     * In-memory rows; the index equals the list position and each item mirrors its entry's stored
     * count and flag.
     */
    ArrayList<DuaVibrationItem> duas = new ArrayList<>();
    AlertDialog.Builder dialogBuilder;
    ListView listView;
    VibrationAdapter adapter;
    SharedPreferences prefs;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vibration_layout);

        activity = this;

        AppUtils.setTranslucentNavigationBar(this);

        //for status bar padding
        TasbihUtils.setupStatusBarSpace(activity, findViewById(R.id.status_bar));
        TasbihUtils.setNavigationBarSpace(activity, findViewById(R.id.nav_bar));

        // One builder is kept and reused for every count dialog; each call sets its message, view
        // and buttons again before showing.
        dialogBuilder = new AlertDialog.Builder(this, R.style.PauseDialog);

        listView = this.findViewById(R.id.doaListForVibration);
        duas = new ArrayList<>();
        adapter = new VibrationAdapter(this);
        listView.setAdapter(adapter);
        // prefs must be assigned before loadDuas, which reads every stored value from it.
        prefs = this.getSharedPreferences("VIBRATION_COUNT_FOR_DOA", Context.MODE_PRIVATE);
        loadDuas();

        Bundle extras = getIntent().getExtras();
        // The "pos" extra holds an entry id; with no extras or no such key it falls back to 0.
        int tasbihPositionInDB = extras != null && extras.containsKey("pos") ? extras.getInt("pos") : 0;
        int selectedPos = 0;
        // Finds the row with the matching id, e.g. ids [2, 5, 8] with pos 8 selects row 2; with no
        // match row 0 stays selected.
        for (int i = 0; i < duas.size(); i++) {
            if (duas.get(i).getDuaId() == tasbihPositionInDB) {
                selectedPos = i;
                break;
            }
        }
        listView.setSelection(selectedPos);

    }

    private void loadDuas() {
        ArrayList<TasbihItem> tasbihList = TasbihUtils.getTasbihs(this);
        int len = tasbihList.size();
        for (int i = 0; i < len; i++) {
            DuaVibrationItem bean = new DuaVibrationItem();
            int id = tasbihList.get(i).getId();
            String dua = tasbihList.get(i).getText();
            Log.d("DDRREEGG", "id: "+id+", dua: "+dua);
            bean.setDuaId(id);
            bean.setDuaText(dua);
            // Keys are a fixed prefix plus the entry id, e.g. id 5 reads
            // "VIBRATION_COUNT_FOR_DOAS5"; an entry with nothing saved gets count 33 and vibration
            // on.
            bean.setVibrationCount(prefs.getInt("VIBRATION_COUNT_FOR_DOAS" + id, 33));
            bean.setVibrationEnabled(prefs.getBoolean("VIBRATION_ONOFF_BUTTON_STATE_FOR_DOAS" + id, true));
            duas.add(bean);
        }

        // Rows were appended to the same list the adapter reads, so a change notice is enough to
        // show them.
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the three child views of one row, cached in the row's tag.
     */
    public class DuaRowHolder {
        TextView duaView;
        TextView countView;
        AppCompatCheckBox vibrationCheck;
    }

    public class VibrationAdapter extends BaseAdapter {
        private Context context;
        DuaRowHolder holder;

        public DuaVibrationItem getDua(int position) {
            return duas.get(position);
        }

        VibrationAdapter(Context ctx) {
            context = ctx;
        }

        public int getCount() {
            return duas.size();
        }

        public Object getItem(int position) {
            return getDua(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart only by position.
            return 0;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // New rows are inflated and their views cached once; recycled rows read the holder
            // back from the tag.
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.vibration_list_item_layout, null);
                holder = new DuaRowHolder();
                holder.duaView = convertView.findViewById(R.id.tvDua);
                holder.countView = convertView.findViewById(R.id.tvDuaCount);
                holder.vibrationCheck = convertView.findViewById(R.id.cbVibration);
                convertView.setTag(holder);
            } else {
                holder = (DuaRowHolder) convertView.getTag();
            }

            holder.duaView.setText(duas.get(position).getDuaText());
            holder.duaView.setTypeface(TasbihUtils.getArabicTypeface(activity));
            // The count shown at bind time is captured by the row's click listener and becomes the
            // dialog's starting text.
            int countNumber = duas.get(position).getVibrationCount();
            holder.countView.setText(countNumber + "");

            if (duas.get(position).isVibrationEnabled()) {
                holder.vibrationCheck.setChecked(true);
            } else {
                holder.vibrationCheck.setChecked(false);
            }

            // Listeners are set on every bind because a recycled row may now show a different
            // position.
            convertView.setOnClickListener(v -> onCountClick(position, countNumber, v));
            holder.vibrationCheck.setOnClickListener(v -> onVibrationToggle(position, v));

            return convertView;
        }

        private void onCountClick(int position, int countNumber, View v) {
            showCountDialog(position, countNumber);
        }

        private void onVibrationToggle(int position, View v) {
            Log.d("DDRREEGG", "pos: "+position);
            // The new state is the inverse of the model flag, not read from the checkbox, so the
            // stored value and the model flip together; e.g. an enabled entry with id 5 writes
            // false under its key.
            boolean isEnabled = duas.get(position).isVibrationEnabled();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("VIBRATION_ONOFF_BUTTON_STATE_FOR_DOAS" + duas.get(position).getDuaId(), !isEnabled).apply();
            duas.get(position).setVibrationEnabled(!isEnabled);
            // The refresh rebinds the checkbox from the updated model.
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showCountDialog(Integer position, int countNumber) {
        final EditText input = new EditText(this.getApplicationContext());
        input.setText("" + countNumber);
        input.setTextColor(0xff555555);
        input.setHintTextColor(0xff999999);
        // The length filter caps the text at four characters and the digit filter drops anything
        // else, so typed values run from 0 to 9999.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), DigitsKeyListener.getInstance()});
        input.setKeyListener(DigitsKeyListener.getInstance());

        int mInputType = 0x00000002; //number Input
        input.setRawInputType(mInputType);

        dialogBuilder.setMessage("Enter Vibration time for this Tasbih");
        dialogBuilder.setView(input);
        dialogBuilder.setPositiveButton("Ok",
                (dialog, which) -> {
                    // Checks run in order: empty text, over 9999, then zero; each failure only
                    // shows a toast and leaves the saved count unchanged, and the dialog still
                    // closes because AlertDialog buttons dismiss it.
                    if (TextUtils.isEmpty(input.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "Tasbih Count Field can't be empty", Toast.LENGTH_LONG).show();
                    } else if (Long.parseLong(input.getText().toString()) > 9999) {
                        Toast.makeText(getApplicationContext(), "Tasbih Count Field can't be greater than 9999", Toast.LENGTH_LONG).show();
                    } else if (Long.parseLong(input.getText().toString()) == 0) {
                        Toast.makeText(getApplicationContext(), "Tasbih Count Field can't be 0", Toast.LENGTH_LONG).show();
                    } else {
                        // Only values from 1 to 9999 get here, e.g. "0042" passes as 42, so this
                        // parse cannot overflow.
                        int count = Integer.parseInt(input.getText().toString());
                        SharedPreferences.Editor editor = prefs.edit();
                        int dua_id = duas.get(position).getDuaId();
                        Log.d("DDRREEGG", "dua_id: "+dua_id);
                        // Saves under the same id-based key that loadDuas reads on the next start.
                        editor.putInt("VIBRATION_COUNT_FOR_DOAS" + dua_id, count).apply();
                        // Passes the current time in milliseconds to TasbihUtils.saveLong under
                        // "IS_VIBRATION_SETTING_CHANGED", marking when a count last changed.
                        TasbihUtils.saveLong(activity, "IS_VIBRATION_SETTING_CHANGED", System.currentTimeMillis());
                        // The model is updated too, so the refreshed row shows the new count
                        // without reloading from preferences.
                        duas.get(position).setVibrationCount(count);
                        adapter.notifyDataSetChanged();
                    }
                }
        );

        dialogBuilder.setNegativeButton("Cancel",
                (dialog, which) -> {
                    dismissDialog(dialog, which);
                }
        );

        dialogBuilder.show();
    }

    /**
     * Used by the Cancel button; it closes the dialog without saving anything.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
