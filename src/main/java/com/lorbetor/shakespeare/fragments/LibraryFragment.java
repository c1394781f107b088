/*
 * Shows the top-level library list, using the keys of the map from Utils.getLibraryMap in the
 * map's iteration order, and wires up the share and about buttons in the same layout. Tapping a
 * library looks up its category list in that map and passes it on through
 * Utils.setSelectedLibraryCategoryList and CategoryFragment.setTitle. Only then does it ask the
 * host MainActivity to switch to a new CategoryFragment, so the static hand-off is in place before
 * the next screen is built.
 */
package com.lorbetor.shakespeare.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorbetor.shakespeare.MainActivity;
import com.lorbetor.shakespeare.R;
import com.lorbetor.shakespeare.adapters.LibraryAdapter;
import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.models.CategoryModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LibraryFragment extends Fragment {

    public LibraryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        initControl(view);
        return view;
    }

    private void initControl(View v) {

        ImageView mShareImageview = (ImageView) v.findViewById(R.id.share_imageview);

        // Shares plain text through a system chooser, with the app name as subject and a store
        // link built from this package name as body. Any exception while building or starting it
        // is caught and ignored, so the tap then does nothing.
        mShareImageview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String linkText = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, linkText);
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        ImageView mAboutImageview = (ImageView) v.findViewById(R.id.about_imageview);

        // The host must be a MainActivity, or the cast throws ClassCastException.
        mAboutImageview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Fragment mFragment = new AboutFragment();
                ((MainActivity) getActivity()).switchFragment(mFragment, true, "AboutFragment");
            }
        });

        final ListView mLibraryList=(ListView)v.findViewById(R.id.library_listview);
        final LinkedHashMap<String,List<CategoryModel>> mCategoryMap=Utils.getLibraryMap();
        // Names are copied in map order, so a list position in the adapter and in the click
        // handler refers to the same library. A null map gives an empty list and an empty screen.
        final List<String> mLibraryNameList=new ArrayList<>();
        if(mCategoryMap!=null){
            for(String mLibraryName:mCategoryMap.keySet()){
                mLibraryNameList.add(mLibraryName);
            }
        }
        mLibraryList.setAdapter(new LibraryAdapter(mLibraryNameList, getActivity().getApplicationContext()));
        mLibraryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Utils.v("Selected Library Position : "+position);
                String mSelectedLibrary=mLibraryNameList.get(position);
                Utils.v("Selected Library : "+mSelectedLibrary);
                List<CategoryModel> mCategoryList=mCategoryMap.get(mSelectedLibrary);
                // A name mapped to null is ignored, so the tap leaves the screen as it is.
                if(mCategoryList!=null){
                    Utils.setSelectedLibraryCategoryList(mCategoryList);
                    Fragment mFragment=new CategoryFragment();
                    CategoryFragment.setTitle(mSelectedLibrary);
                    ((MainActivity) getActivity()).switchFragment(mFragment, true,"CategoryFragment");
                }
            }
        });

    }

}
