/*
 * Lists the categories of the currently selected library from Utils and routes a tap to the next
 * screen. A tap on the favourite entry looks up favourites in the Utils map under this fragment's
 * static title, and opens FavouriteFragment only when that list is non-empty. Any other entry
 * hands its content list to Utils, sets SubCategoryFragment's static title and opens
 * SubCategoryFragment. The title sits in a static field, so every instance shares it, and it must
 * be set before the view is built for the header to show it. Header buttons open the about screen
 * or a share chooser.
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

import com.lorbetor.shakespeare.MainActivity;
import com.lorbetor.shakespeare.R;
import com.lorbetor.shakespeare.adapters.CategoryAdapter;
import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.models.CategoryContentModel;
import com.lorbetor.shakespeare.models.CategoryModel;
import com.lorbetor.shakespeare.models.FavouriteModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance of this fragment; null leaves the layout's
     * default header text in place.
     */
    private static String mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);

        initControl(view);

        return view;
    }

    private void initControl(View view) {

        TextView tvTitle = (TextView)view.findViewById(R.id.title_textview);
        if(getTitle()!=null) {
            tvTitle.setText(getTitle());
        }

        (view.findViewById(R.id.share_imageview)).setVisibility(View.GONE);
        (view.findViewById(R.id.about_imageview)).setVisibility(View.GONE);
        ListView categoryListView = (ListView) view.findViewById(R.id.category_listview);

        // The adapter is built from this same list, so a click position indexes it directly; it is
        // final so the click listener can read it.
        final List<CategoryModel> categoryList = Utils.getSelectedLibraryCategoryList();

        CategoryAdapter categoryAdapter = new CategoryAdapter(categoryList,
                getActivity().getApplicationContext());

        categoryListView.setAdapter(categoryAdapter);

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {
                Utils.v("Selected Category Position : " + position);

                        // Getting selected category
                        CategoryModel model = categoryList.get(position);
                        if(model!=null) {
                            String categoryTitle = model.getCategoryTitle();

                            Utils.v("Selected Category : " + categoryTitle);

                            // Matching is case-insensitive against the localized favourite string,
                            // so a category titled "FAVOURITE" still opens favourites.
                            if(categoryTitle.equalsIgnoreCase(getString(R.string.favourite))) {
                                Map<String, List<FavouriteModel>> favouriteMap = Utils.getFavouriteMap();

                                List<FavouriteModel> favouriteList = new ArrayList<>();
                                if(favouriteMap!=null && favouriteMap.size()>0) {
                                    // The lookup key is this fragment's own static title, not the
                                    // tapped entry's title, and it must equal a category string
                                    // stored with the favourites.
                                    if (favouriteMap.containsKey(CategoryFragment.getTitle())) {
                                        favouriteList = favouriteMap.get(CategoryFragment.getTitle());
                                    }
                                }
                                // If no favourites are stored under that title, nothing opens.
                                if(favouriteList.size()>0) {
                                    // The list is placed in Utils before FavouriteFragment is
                                    // created, because that fragment takes its rows from
                                    // Utils.getFavouriteList.
                                    Utils.setFavouriteList(favouriteList);
                                    FavouriteFragment selectedFragment = new FavouriteFragment();
                                    ((MainActivity) getActivity()).switchFragment(selectedFragment, true, "FavouriteFragment");
                                }

                            } else {
                                List<CategoryContentModel> libraryCategoryContentList
                                        = model.getCategoryContentModelList();

                                if (libraryCategoryContentList != null) {
                                    // Both the content list and the title are passed through
                                    // static state, set before the new fragment is created and
                                    // switched in.
                                    Utils.setCategoryContentList(libraryCategoryContentList);
                                    SubCategoryFragment.setTitle(model.getCategoryTitle());
                                    SubCategoryFragment selectedFragment = new SubCategoryFragment();
                                    ((MainActivity) getActivity()).switchFragment(selectedFragment, true, "SubCategoryFragment");
                                }
                            }
                        }


            }
        });

        (view.findViewById(R.id.info_imageview)) .setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AboutFragment selectedFragment = new AboutFragment();
                ((MainActivity)getActivity()).switchFragment(selectedFragment, true, "AboutFragment");
            }
        });

        (view.findViewById(R.id.sharing_imageview)) .setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Shares a store link built from this app's package name. Any exception while
                    // building or starting the chooser is caught and ignored, so a failure shows
                    // nothing.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareSub = getString(R.string.app_name);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                    String shareBody = "https://play.google.com/store/apps/details?id="+getActivity().getPackageName() + "\n\n";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * The stored value is used both as the header text and as the key into the favourite map.
     */
    public static void setTitle(String title) {
        mTitle = title;
    }

    public static String getTitle() {
        return mTitle;
    }
}
