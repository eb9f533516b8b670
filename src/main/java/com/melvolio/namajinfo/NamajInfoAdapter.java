/*
 * Lists NamazInfo rows in a RecyclerView and shows one text field per row, chosen by columnName.
 * It shows the wakt text when the name equals "wakt" in any case, and the fajayel text otherwise.
 * Every row uses one layout, so inflateRow ignores the view type and onBindViewHolder casts each
 * holder to RowHolderText. Binding splits the text at its first colon, styling the label before it
 * bold at 1.1 times size and the rest normal, both black; empty text hides the body view.
 */
package com.melvolio.namajinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.model.NamazInfo;
import com.melvolio.quran.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class NamajInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is stored as passed and getItemCount reads its size, so later changes to it need a
     * RecyclerView notify call before they show.
     */
    private ArrayList<NamazInfo> items;
    private Activity activity;
    /**
     * The name is compared with "wakt" ignoring case, and any other value selects the fajayel
     * text. It must not be null, because bindRow calls equalsIgnoreCase on it.
     */
    private String columnName;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return inflateRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindRow((RowHolderText) holder, position);
    }

    public NamajInfoAdapter(Activity activity, ArrayList<NamazInfo> items, String columnName) {
        this.activity = activity;
        this.items = items;
        this.columnName = columnName;
    }

    class RowHolderText extends RecyclerView.ViewHolder {
        private LinearLayout headerLayout;
        private TextView bodyText;

        @SuppressLint("CutPasteId")
        RowHolderText(@NonNull View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.headerLayout);
            bodyText = itemView.findViewById(R.id.tvText);
        }
    }


    public RowHolderText inflateRow(@NonNull ViewGroup parent, int viewIndex) {
        View view;
        view = LayoutInflater.from(activity).inflate(R.layout.namaj_info_row, parent, false);
        return new RowHolderText(view);
    }


    public void bindRow(RowHolderText rowHolder, @SuppressLint("RecyclerView") int position) {

        NamazInfo namazInfo = items.get(position);

        String text;
        if (columnName.equalsIgnoreCase("wakt")) {
            // In wakt mode only the first row shows the header. Visibility is set both ways
            // because holders are recycled, and fajayel mode never touches the header.
            rowHolder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            text = namazInfo.getWakt();
        } else {
            text = namazInfo.getFajayel();
        }


        // Null or empty text hides the body, so a fajayel list can hold rows that show nothing.
        if (TextUtils.isEmpty(text))
            rowHolder.bodyText.setVisibility(View.GONE);
        else {
            rowHolder.bodyText.setVisibility(View.VISIBLE);

            // The part up to the first colon (or Bengali visarga) is shown bold and larger
            SpannableString ss1 = null,ss2;
            // The visarga becomes a colon only for finding the split, and the displayed text keeps
            // the original character. The swap is one character for one, so indices on the copy
            // line up with the original.
            if (text.replace("ঃ", ":").contains(":")) {
                StringTokenizer st = new StringTokenizer(text.replace("ঃ", ":"), ":");
                String token = st.nextToken();
                // For example, with "Fajr: two rakat" the first token is "Fajr", 4 characters
                // long. So ss1 is substring(0, 5), "Fajr:", which includes the separator. The
                // tokenizer skips leading delimiters, so ":a:b" gives the token "a" and ss1 ":a".
                ss1 = styledText(text.substring(0, SpannableString.valueOf(token).length() + 1), 1.1f, Color.BLACK, Typeface.BOLD);
                // The plain part starts right after the styled label, so in the example it is "
                // two rakat".
                ss2 = styledText(text.substring(ss1.length()), 1f, Color.BLACK, Typeface.NORMAL);
            } else {
                // Without a separator the whole text stays unstyled, and an empty ss2 makes the
                // concat below equal the text.
                ss1 = SpannableString.valueOf(text);
                ss2 = SpannableString.valueOf("");
            }

            rowHolder.bodyText.setText(TextUtils.concat(ss1, ss2), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Wraps the whole string in two spans: a TextAppearanceSpan with the given style and one
     * colour for every state, and a RelativeSizeSpan. A size of -1 leaves the text size alone in
     * the appearance span, so only the relative span scales it.
     */
    private SpannableString styledText(String givenString, float valRelativeSize, int color, int typeface) {
        SpannableString spannableString = new SpannableString(givenString);
        ColorStateList csl = new ColorStateList(new int[][]{new int[0]}, new int[]{color});
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, typeface, -1, csl, null);
        spannableString.setSpan(textAppearanceSpan, 0, givenString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(valRelativeSize), 0, givenString.length(), 0);
        return spannableString;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


}
