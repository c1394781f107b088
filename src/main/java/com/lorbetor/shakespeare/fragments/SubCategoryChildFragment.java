/*
 * Lists the tracks of one subcategory from a static list and title, which a caller fills through
 * setSubCategoryContentList and setTitle before this fragment's view is built. It reuses the
 * library layout with share and about hidden. A tap works only while online: a track whose version
 * is "f" (any case) plays with a playlist of just the "f" tracks. Any other track plays with the
 * whole list if the stored InAppPurchaseStatus flag is set, and otherwise a dialog offers
 * InAppPurchaseActivity. PlayerActivity receives its playlist and start index through its static
 * fields, which are set before startActivity.
 */
package com.lorbetor.shakespeare.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbetor.shakespeare.InAppPurchaseActivity;
import com.lorbetor.shakespeare.PlayerActivity;
import com.lorbetor.shakespeare.R;
import com.lorbetor.shakespeare.adapters.SubCategoryChildAdapter;
import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.models.SubCategoryContentModel;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryChildFragment extends Fragment {

    /**
     * Shared by every instance and replaced by reference in the setter. It starts as an empty
     * list, so the adapter has data even if nothing was set.
     */
    private static List<SubCategoryContentModel> sSubcategoryList=new ArrayList<>();
    /**
     * Static like the list; while it is null the layout's own title text is kept.
     */
    private static String mTitle=null;
    private SubCategoryChildAdapter mAdapter=null;

    public SubCategoryChildFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        initControl(view);
        return view;
    }

    private void initControl(View v) {
        TextView mTitleTextview=(TextView)v.findViewById(R.id.title_textview);
        if(getTitle()!=null){
            mTitleTextview.setText(getTitle());
        }
        ImageView mShareImageview = (ImageView) v.findViewById(R.id.share_imageview);
        mShareImageview.setVisibility(View.GONE);

        ImageView mAboutImageview = (ImageView) v.findViewById(R.id.about_imageview);
        mAboutImageview.setVisibility(View.GONE);

        final ListView mLibraryList=(ListView)v.findViewById(R.id.library_listview);

        // The adapter holds this same list object, so a clicked position indexes sSubcategoryList
        // directly.
        mLibraryList.setAdapter(mAdapter=new SubCategoryChildAdapter(sSubcategoryList, getActivity().getApplicationContext(),getActivity()));
        mLibraryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(Utils.isConnectedToInternet(getActivity())) {
                    String mContentVersion = sSubcategoryList.get(position).getVersion();
                    if (mContentVersion.equalsIgnoreCase("f")) {
                        Utils.v("Selected Category Position : " + position);
                        // SONG_NUMBER is taken before the tapped track is added, so it equals that
                        // track's index in the filtered list. For [A "f", B, C "f"] and a tap on C
                        // at position 2, the list is [A, C] and SONG_NUMBER is 1. Tracks are
                        // matched by identity, not equals.
                        List<SubCategoryContentModel> mFreeSongList = new ArrayList<>();
                        for (SubCategoryContentModel mTrack : sSubcategoryList) {
                            String mMp3Version = mTrack.getVersion();
                            if (mMp3Version.equalsIgnoreCase("f")) {
                                if (mTrack == sSubcategoryList.get(position))
                                    PlayerActivity.SONG_NUMBER = mFreeSongList.size();
                                mFreeSongList.add(mTrack);
                            }
                        }
                        PlayerActivity.mSubCategorySongList=mFreeSongList;
                        Intent mIntent = new Intent(getActivity(), PlayerActivity.class);
                        startActivity(mIntent);
                    } else {
                        if(Utils.getSelectedItemStatus("InAppPurchaseStatus",getActivity())){
                            Utils.v("Selected Category Position : " + position);
                            // The list is unfiltered here, so the adapter position is already the
                            // right index.
                            PlayerActivity.SONG_NUMBER = position;
                            PlayerActivity.mSubCategorySongList=sSubcategoryList;
                            Intent mIntent=new Intent(getActivity(),PlayerActivity.class);
                            startActivity(mIntent);
                        }else {
                            generatePurchaseAlertDialog();
                        }
                    }
                }else{
                    // Offline taps only show the internet message, whatever the track's version.
                    String message=getResources().getString(R.string.internet_message);
                    Utils.showAlertDialog(getActivity(),message,false);
                }
            }
        });
    }

    /**
     * Sets Subcategory content list
     */
    public static void setSubCategoryContentList(List<SubCategoryContentModel> subCategoryContentList){
        // The caller's list object is kept as is, not copied, and the next view built uses it.
        sSubcategoryList=subCategoryContentList;
    }

    /**
     * Returns Subcategory content list
     */
    public static List<SubCategoryContentModel> getSubCategoryContentList(){
        return sSubcategoryList;
    }

    /**
     * Sets fragment Title
     */
    public static void setTitle(String title){
        mTitle=title;
    }

    /**
     * Returns fragment title
     */
    public static String getTitle(){
        return mTitle;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.v("OnResume Called");
        // mAdapter stays null until the view is built. Once it exists, the rows are redrawn each
        // time the fragment resumes, for example after returning from PlayerActivity or
        // InAppPurchaseActivity.
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void generatePurchaseAlertDialog(){
        // Builds a title-less, two-button dialog sized to its content on a transparent window
        // background, which an outside touch does not close. Either button dismisses it, and the
        // yes button then opens InAppPurchaseActivity.
        final Dialog mDialog=new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.custom_option_alert_dialog);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button mYesButton=(Button)mDialog.findViewById(R.id.yes_button);
        Button mNoButton=(Button)mDialog.findViewById(R.id.no_button);

        mNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                Intent mIntent=new Intent(getActivity(), InAppPurchaseActivity.class);
                startActivity(mIntent);
            }
        });

        mDialog.show();
    }

}
