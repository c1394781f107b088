/*
 * Shows the favourite tracks that were placed in Utils before this fragment was created, and
 * starts PlayerActivity on a tap. Each FavouriteModel becomes a SubCategoryContentModel holding
 * its title, its URL and an empty third value, and that one list feeds both the adapter and the
 * player. The player gets its track list and start position through static fields on
 * PlayerActivity. Every time the fragment resumes, onResume calls the adapter's
 * setSubCategoryContentList.
 */
package com.lorbetor.shakespeare.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbetor.shakespeare.PlayerActivity;
import com.lorbetor.shakespeare.R;
import com.lorbetor.shakespeare.adapters.FavouriteAdapter;
import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.models.FavouriteModel;
import com.lorbetor.shakespeare.models.SubCategoryContentModel;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment {

    /**
     * Stays null until initControl runs, which is why onResume checks it.
     */
    private FavouriteAdapter mAdapter = null;
    private static String mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_library, container, false);

        initControl(view);

        return view;
    }

    private void initControl(View view) {

        /*****  Framing Audiobook Header *****/
        TextView tvTitle = (TextView)view.findViewById(R.id.title_textview);
        tvTitle.setText(getString(R.string.favourite));

        (view.findViewById(R.id.share_imageview)).setVisibility(View.GONE);
        (view.findViewById(R.id.about_imageview)).setVisibility(View.GONE);

        /*****  Framing and Showing Audiobook List *****/
        List<FavouriteModel> favouriteModelList = Utils.getFavouriteList();
        final List<SubCategoryContentModel> favouriteSongList = new ArrayList<>();

        // A null list from Utils leaves the screen empty instead of failing.
        if(favouriteModelList!=null) {
            for (FavouriteModel favouriteModel : favouriteModelList) {
                favouriteSongList.add(new SubCategoryContentModel(favouriteModel.getFavouriteTitle(), favouriteModel.getFavouriteUrl(), ""));
            }

        }

        ListView libraryListView = (ListView) view.findViewById(R.id.library_listview);
        mAdapter = new FavouriteAdapter(favouriteSongList,
                getActivity().getApplicationContext(),
                getActivity());

        libraryListView.setAdapter(mAdapter);

        libraryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {
                // Offline taps show an alert and start nothing.
                if (Utils.isConnectedToInternet(getActivity())) {

                    Utils.v("Selected Category Position : " + position);

                    // Both static titles are cleared before launch, so no subcategory title left
                    // over from earlier browsing stays set.
                    SubCategoryFragment.setTitle(null);
                    SubCategoryChildFragment.setTitle(null);

                    // The position indexes favouriteSongList, the same list the player receives.
                    // For example, tapping the third row sets SONG_NUMBER to 2.
                    PlayerActivity.SONG_NUMBER = position;
                    PlayerActivity.mSubCategorySongList = favouriteSongList;
                    Intent intent = new Intent(getActivity(), PlayerActivity.class);
                    startActivity(intent);

                } else {
                    String msg = getResources().getString(R.string.internet_message);
                    Utils.showAlertDialog(getActivity(), msg, false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        Utils.v("SubCategoryChildFragment Fragment onResume Called");
        // onResume can run before onCreateView has built the adapter, so the null check guards
        // that case.
        if(mAdapter != null) {
            mAdapter.setSubCategoryContentList();
        }
    }
}
