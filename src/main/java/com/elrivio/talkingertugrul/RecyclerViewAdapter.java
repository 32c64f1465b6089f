/*
 * Binds each Verse's text into a recycler_item row and turns a tap on the row's image into
 * playback of the matching track. It assumes its activity is a RecyclerViewActivity, whose track
 * lists and ad manager it reads, and it relies on MainActivity's static mode and playTrack.
 */
package com.elrivio.talkingertugrul;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taps are ignored while this is null.
     */
    public OnItemClickListener listener;
    public List<Verse> items = new ArrayList<>();
    public Activity activity;

    public RecyclerViewAdapter(List<Verse> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Marker type with no methods; only whether it is set matters.
     */
    public interface OnItemClickListener {
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;

        public ItemViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.text);
            ImageView imageView = v.findViewById(R.id.image);
            // Only the image reacts to taps, not the text or the rest of the row.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The adapter position also serves as the index into the track list of the current
                // mode.
                int position = getAdapterPosition();

                RecyclerViewActivity recyclerViewActivity = (RecyclerViewActivity) activity;
                AdManager adManager = recyclerViewActivity.adManager;
                // An interstitial is shown only when ads are enabled and one is ready; playback
                // starts in either case.
                if (AdManager.adsEnabled && adManager.interstitialAd.isReady()) {
                    adManager.interstitialAd.showAd();
                }

                try {
                    if (MainActivity.mode.equals("dua")) {
                        recyclerViewActivity.selectedDescriptor = recyclerViewActivity.getAssets().openFd("dua/" + recyclerViewActivity.duaTracks.get(position));
                    } else if (MainActivity.mode.equals("speaker")) {
                        recyclerViewActivity.selectedDescriptor = recyclerViewActivity.getAssets().openFd("horse_talking/" + recyclerViewActivity.horseTracks.get(position));
                    }
                    // Here mode is dua or speaker, so playTrack reads the asset. The player
                    // survives finish() because MainActivity holds it in a static field.
                    MainActivity.playTrack(recyclerViewActivity.selectedDescriptor);
                    // Closing the list returns to the main screen while the track keeps looping.
                    recyclerViewActivity.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Verse item = items.get(position);
        itemViewHolder.textView.setText(item.text);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.recycler_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
