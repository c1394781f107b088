/*
 * Lists the selected category's contents, read once from Utils.getCategoryContentList, in the
 * library layout with share and about hidden and a title taken from a static field. A row with
 * subcategories opens SubCategoryChildFragment after handing it that list and the row's title
 * through static setters. A row with a null or empty subcategory list plays directly while online.
 * Its playlist is built from the category's rows without subcategories, each turned into a
 * SubCategoryContentModel. An "f" tap uses only "f" rows; otherwise all such rows are used when
 * the InAppPurchaseStatus flag is set, and a purchase dialog appears when it is not.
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
import com.lorbetor.shakespeare.MainActivity;
import com.lorbetor.shakespeare.PlayerActivity;
import com.lorbetor.shakespeare.R;
import com.lorbetor.shakespeare.adapters.SubCategoryAdapter;
import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.models.CategoryContentModel;
import com.lorbetor.shakespeare.models.SubCategoryContentModel;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryFragment extends Fragment {

    /**
     * Static and shared by all instances, and read only when the view is built. setTitle must
     * therefore come before that to take effect, and null keeps the layout's default title.
     */
    private static String mTitle=null;
    private SubCategoryAdapter mAdapter=null;

    public SubCategoryFragment() {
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
        // The adapter and the click handler share this one list, so a clicked position indexes it
        // directly.
        final List<CategoryContentModel> mCategoryList=Utils.getCategoryContentList();

        mLibraryList.setAdapter(mAdapter=new SubCategoryAdapter(mCategoryList, getActivity().getApplicationContext(),getActivity()));
        mLibraryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Utils.v("Selected Category Position : "+position);
                CategoryContentModel mContent=mCategoryList.get(position);
                // A null row ignores the tap.
                if(mContent!=null){
                    List<SubCategoryContentModel> mSubCategoryList=mContent.getSubCategoryList();
                    if(mSubCategoryList!=null && mSubCategoryList.size()>0){
                        // Both setters run before the child fragment is created, because its
                        // initControl reads the static list and title when its view is built.
                        SubCategoryChildFragment.setSubCategoryContentList(mSubCategoryList);
                        SubCategoryChildFragment.setTitle(mContent.getContentTitle());
                        Fragment mFragment=new SubCategoryChildFragment();
                        ((MainActivity) getActivity()).switchFragment(mFragment, true,"SubCategoryChildFragment");
                    }else {
                        // Only the play path needs a connection; opening a child list also works
                        // offline.
                        if (Utils.isConnectedToInternet(getActivity())) {
                            // Clears SubCategoryChildFragment's stored title; no child screen is
                            // opened on this path.
                            SubCategoryChildFragment.setTitle(null);
                            String mContentVersion = mContent.getVersion();
                            if (mContentVersion.equalsIgnoreCase("f")) {
                                List<SubCategoryContentModel> mFreeSongList = new ArrayList<>();
                                for (CategoryContentModel mEntry : mCategoryList) {
                                    // Null rows are skipped and a null subcategory list counts as
                                    // empty, as in the click branch above.
                                    if (mEntry == null) continue;
                                    Utils.v("Content Title : " + mEntry.getContentTitle());
                                    List<SubCategoryContentModel> mEntryTrackList = mEntry.getSubCategoryList() != null ? mEntry.getSubCategoryList() : new ArrayList<SubCategoryContentModel>();
                                    Utils.v("SubCategory List Size : " + mEntryTrackList.size());
                                    String mMp3Version = mEntry.getVersion();
                                    // Example: rows [X with 2 subcategories, Y "f", Z non-"f", W
                                    // "f"] and a tap on W give the playlist [Y, W]. SONG_NUMBER is
                                    // taken as 1 just before W is added, which is W's index there.
                                    // Rows with subcategories never enter the playlist.
                                    if(mEntryTrackList.size()==0 && mMp3Version.equalsIgnoreCase("f")) {
                                        if (mEntry == mContent)
                                            PlayerActivity.SONG_NUMBER = mFreeSongList.size();
                                        // Each playable row becomes a track of title, content URL
                                        // and version, the same model type a child list passes to
                                        // PlayerActivity.
                                        mFreeSongList.add(new SubCategoryContentModel(mEntry.getContentTitle(), mEntry.getContentUrl(), mEntry.getVersion()));
                                    }
                                }
                                if (mFreeSongList.size() > 0) {
                                    PlayerActivity.mSubCategorySongList = mFreeSongList;
                                    Intent mIntent = new Intent(getActivity(), PlayerActivity.class);
                                    startActivity(mIntent);
                                }
                            } else {
                                // With the purchase flag set, every row without subcategories is
                                // included whatever its version. For the rows above, a tap on Z
                                // gives [Y, Z, W] and SONG_NUMBER 1.
                                if (Utils.getSelectedItemStatus("InAppPurchaseStatus",getActivity())) {
                                    List<SubCategoryContentModel> mNoSubCategorySong = new ArrayList<>();
                                    for (CategoryContentModel mEntry : mCategoryList) {
                                        if (mEntry == null) continue;
                                        Utils.v("Content Title : " + mEntry.getContentTitle());
                                        List<SubCategoryContentModel> mEntryTrackList = mEntry.getSubCategoryList() != null ? mEntry.getSubCategoryList() : new ArrayList<SubCategoryContentModel>();
                                        Utils.v("SubCategory List Size : " + mEntryTrackList.size());
                                        if(mEntryTrackList.size()==0) {
                                            if (mEntry == mContent)
                                                PlayerActivity.SONG_NUMBER = mNoSubCategorySong.size();
                                            mNoSubCategorySong.add(new SubCategoryContentModel(mEntry.getContentTitle(), mEntry.getContentUrl(), mEntry.getVersion()));
                                        }
                                    }
                                    if(mNoSubCategorySong.size()>0){
                                        // The intent carries no extras, so these static fields
                                        // must be set before startActivity.
                                        PlayerActivity.mSubCategorySongList = mNoSubCategorySong;
                                        Intent mIntent = new Intent(getActivity(), PlayerActivity.class);
                                        startActivity(mIntent);
                                    }
                                }else {

                                    generatePurchaseAlertDialog();
                                }
                            }
                        } else {
                            String message = getResources().getString(R.string.internet_message);
                            Utils.showAlertDialog(getActivity(), message, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the static title read by the next view built; a view already shown keeps its text.
     */
    public static void setTitle(String title){
        mTitle=title;
    }

    public static String getTitle(){
        return mTitle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a view exists, the rows are redrawn each time the fragment resumes, for example
        // after returning from PlayerActivity or InAppPurchaseActivity.
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    private void generatePurchaseAlertDialog(){
        // Builds the same purchase prompt as SubCategoryChildFragment: no title, not closed by an
        // outside touch, and a transparent window background. The no button only dismisses it; the
        // yes button dismisses it and opens InAppPurchaseActivity.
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
