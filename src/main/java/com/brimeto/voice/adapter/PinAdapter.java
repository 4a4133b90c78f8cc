/*
 * Unpinning happens in a RecyclerView of pinned pairs. Rows are inflated from pin_item and filled
 * at bind time from the caller's list. Each row's unpin button edits that same list and notifies
 * the view so the row animates away. It then passes the removed pair to the listener given through
 * setListener.
 */
package com.brimeto.voice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brimeto.voice.listener.OnUnPinListener;
import com.brimeto.voice.object.PinObject;
import com.brimeto.voice.translate.R;

import java.util.ArrayList;

/**
 * A row for each pinned pair. Unpin removes the row from the list first, then tells the listener
 * the pair's _id, so getItemCount already counts without it.
 */
public class PinAdapter extends RecyclerView.Adapter<PinAdapter.ViewHolder> {
    private ArrayList<PinObject> words;
    private OnUnPinListener listener;

    public PinAdapter(ArrayList<PinObject> words) {
        this.words = words;
    }

    /**
     * Must be set before any unpin tap, because the click handler calls it without a check.
     */
    public void setListener(OnUnPinListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PinObject word = words.get(position);
        holder.txtKeyWord.setText(word.getKeyWord());
        holder.txtMeaning.setText(word.getMeaning());
        // Both language names go through the languages string resource; PinTest expects
        // "Portuguese → English" for that pair.
        holder.txtLanguages.setText(holder.itemView.getContext().getString(R.string.languages,
                word.getOriginLanguage(), word.getDestLanguage()));
        holder.btnUnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bind, because earlier
                // removals shift the rows. For example, after the first of two rows is unpinned,
                // the old second row sits at 0, while its bound index still says 1.
                int position = holder.getAdapterPosition();
                PinObject word = words.remove(position);
                notifyItemRemoved(position);
                listener.onUnPin(word.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    /**
     * Looks up the four row views once per holder, so binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtKeyWord;
        private TextView txtMeaning;
        private TextView txtLanguages;
        private Button btnUnPin;

        ViewHolder(View itemView) {
            super(itemView);
            txtKeyWord = (TextView) itemView.findViewById(R.id.txt_key_word);
            txtMeaning = (TextView) itemView.findViewById(R.id.txt_meaning);
            txtLanguages = (TextView) itemView.findViewById(R.id.txt_languages);
            btnUnPin = (Button) itemView.findViewById(R.id.btn_unpin);
        }
    }
}
