/*
 * Shows the list of lines for the mode chosen on the main screen: prayers in dua mode, horse talk
 * in speaker mode. An item's position indexes both the text list and the parallel track list, so
 * row n plays file n+1; for example, position 0 in dua mode plays dua1.mp3. Taps are handled by
 * the adapter, which reads duaTracks, horseTracks, adManager and selectedDescriptor from this
 * activity, plays the track through MainActivity.playTrack and then closes this screen.
 */
package com.elrivio.talkingertugrul;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewActivity extends Activity {
    public List<Verse> verses;
    public List<String> duaTracks, horseTracks;
    /**
     * Set by the adapter to the asset it opens for a tap, just before that asset is played.
     */
    public AssetFileDescriptor selectedDescriptor;
    /**
     * Read by the adapter on each tap to decide whether to show an interstitial.
     */
    public AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
        adManager = new AdManager(this);

        // MAX Banner Ad
        MaxAdView adView = findViewById(R.id.adView);
        adView.loadAd();
        adView.setListener(new MaxAdViewListener(adManager));

        adManager.loadAds();

        verses = new ArrayList<>();
        TextView title = findViewById(R.id.title);
        // Any mode other than dua or speaker leaves verses empty, so the list shows nothing.
        if (MainActivity.mode.equals("dua")) {
            title.setText("Ertugrul making Dua");
            verses.clear();
            verses.add(new Verse("Ay zameen o aasmaan ke bnany waly me ilteja krta hu meri is mushkil ko aasan frma de"));
            verses.add(new Verse("Ay raat ko din aur din ko raat bnany waly ay zameen o aasmaan k maalik"));
            verses.add(new Verse("Ya Rabb! Tu ne apne Habib ki makri k jalon ki madad se andhre ghaar me bhi madad farmaai"));
            verses.add(new Verse("Ya Rabb! Tu he amaanto ki behtreen hifazat farmany waly hai me ne apny bchon ko teri amaan me dia"));
            verses.add(new Verse("Ay mere Rabb! Jo mushkil drpesh hai us se teri pnaah chahta hu is besakoon kr deny waly fitne se bcha mujhe"));
            verses.add(new Verse("Ay mere Allah! Mujhe zulm k khilaaf seena sipar hony ki tofeeq de"));
            verses.add(new Verse("Ay Rabb e Zuljalal! adl o insaf aur rehm farmany waly! me bebas hu"));
            verses.add(new Verse("Ay mere Rabb! Hamary khilaf buny gy jaalon ko nest o naabood farma"));
            verses.add(new Verse("Mere Rabb hame apne azeem lashkr me shamil frma, hmari naslo ko is azeem mrtbe se mehroom na rakh"));
            verses.add(new Verse("Ya Allah! koi shak nhi k Tu sab se behtreen mansooba saaz hai"));
            verses.add(new Verse("Ay Rabb e Zuljalal! Tu ne he hmary dilon ko emaan ki roshni se munawwar kia"));
        } else if (MainActivity.mode.equals("speaker")) {
            title.setText("Ertugrul Talking With Horse (Aktolgali)");
            verses.clear();
            verses.add(new Verse("Dunya sirf apny baary me sochi hai Aktolgali insan smajhta hai k sab kuch us k ikhtiar me hai"));
            verses.add(new Verse("Aktolgali! Me ne dekha hai k jo cheez insaan ko tbaah krt hai na to wo maal o dolat hai"));
            verses.add(new Verse("Aktolgali! Mere wafadar meri baat sun'ne waale Aktolgali wadi wadi ghoom kr hum ne"));
            verses.add(new Verse("Aktolgali! Hamary sardar pahaar to sar kr skte hain lekin logon ke dilon me"));
            verses.add(new Verse("Kia ho gia ye Aktolgali do lakhto k aasmaan do bhaio ka jhagra tmaam logo ko phir"));
            verses.add(new Verse("Hum ne ghat ghat ka pani pia har khite per qadam jamaay apne har shikar gaah me"));
        }
        // The order must match the dua verses above: 11 tracks for 11 lines.
        duaTracks = new ArrayList<>();
        duaTracks.add("dua1.mp3");
        duaTracks.add("dua2.mp3");
        duaTracks.add("dua3.mp3");
        duaTracks.add("dua4.mp3");
        duaTracks.add("dua5.mp3");
        duaTracks.add("dua6.mp3");
        duaTracks.add("dua7.mp3");
        duaTracks.add("dua8.mp3");
        duaTracks.add("dua9.mp3");
        duaTracks.add("dua10.mp3");
        duaTracks.add("dua11.mp3");

        // Six tracks, matching the six speaker lines in the same order.
        horseTracks = new ArrayList<>();
        horseTracks.add("horse1.mp3");
        horseTracks.add("horse2.mp3");
        horseTracks.add("horse3.mp3");
        horseTracks.add("horse4.mp3");
        horseTracks.add("horse5.mp3");
        horseTracks.add("horse6.mp3");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(verses, RecyclerViewActivity.this);
        recyclerView.setAdapter(adapter);
        // The listener has no methods; setting it to a non-null value is what lets the adapter act
        // on taps.
        adapter.listener = new RecyclerViewAdapter.OnItemClickListener() {
        };
    }
}
