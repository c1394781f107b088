/*
 * Shows the about screen: a title, three links that open external pages through ACTION_VIEW
 * intents, and a switch that stores the auto-play-next-track preference. The store-review link
 * checks connectivity first and shows an alert when offline. The other two links open without that
 * check. The switch takes its starting state from the same preference key it writes, so the value
 * persists between visits.
 */
package com.lorbetor.shakespeare.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbetor.shakespeare.R;
import com.lorbetor.shakespeare.constants.Utils;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);

        initControl(view);

        return view;
    }

    /**
     * Wires up every control on the freshly inflated view. The listeners call getActivity when
     * they fire, so they rely on the fragment still being attached then.
     */
    private void initControl(View view) {

        TextView tvTitle = (TextView)view.findViewById(R.id.title_textview);
        tvTitle.setText(getString(R.string.about));

        (view.findViewById(R.id.share_imageview)).setVisibility(View.GONE);
        (view.findViewById(R.id.about_imageview)).setVisibility(View.GONE);

        (view.findViewById(R.id.review_textview)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(Utils.isConnectedToInternet(getActivity().getApplicationContext())) {
                    // The same Intent object is reused, so only its data URI changes on the
                    // fallback path.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    String marketUrl = "market://details?id=";
                    String packageName = getActivity().getPackageName();

                    try {
                        // Check if Google Play is installed
                        i.setData(Uri.parse(marketUrl + packageName + "&hl=en"));
                        // If no activity handles the market: scheme, startActivity throws
                        // ActivityNotFoundException and the catch retries with a web URI for the
                        // same package.
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // Google Play is not installed. Open the browser
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en"));
                        startActivity(i);
                    }
                } else {
                    Utils.showAlertDialog(getActivity(), getResources().getString(R.string.internet_message), false);
                }
            }
        });

        (view.findViewById(R.id.other_app_textview)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri otherAppUri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                otherAppUri);
                // This opens with no connectivity check, unlike the review link.
                startActivity(viewIntent);
            }
        });

        (view.findViewById(R.id.visit_textview)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri webSiteUri = Uri.parse("http://www.developer.example");
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, webSiteUri);
                startActivity(viewIntent);
            }
        });

        Switch autoPlaySwitch = (Switch)view.findViewById(R.id.auto_play_switch);
        // The key read here is the same one the listener writes, so the switch reopens in its last
        // saved state; the default comes from Utils.getSelectedItemStatus.
        autoPlaySwitch.setChecked(Utils.getSelectedItemStatus("AutoPlayNextTrack", getActivity()));
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // Saves on every toggle rather than when the screen closes.
                Utils.savePreferences("AutoPlayNextTrack",isChecked, getActivity());
            }
        });
    }
}
