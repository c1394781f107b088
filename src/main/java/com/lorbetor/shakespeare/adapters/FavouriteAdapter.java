/*
 * Shows favourite items as rows, each with a title and a red or blue dot, reusing the category row
 * layout with its arrow, count and favourite icon hidden. setSubCategoryContentList rebuilds the
 * rows from Utils.getFavouriteList() and tells the list to redraw. getView then marks a row red
 * when the play records for the current CategoryFragment title hold a record for that category
 * whose title matches the row and whose sub-category and child are both "NA".
 */
package com.lorbetor.shakespeare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorbetor.shakespeare.R;
import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.fragments.CategoryFragment;
import com.lorbetor.shakespeare.models.FavouriteModel;
import com.lorbetor.shakespeare.models.PlayedModel;
import com.lorbetor.shakespeare.models.SubCategoryContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavouriteAdapter extends BaseAdapter
{
	/**
	 * Replaced as a whole by setSubCategoryContentList. The list passed to the constructor must be
	 * non-null, because getCount reads its size.
	 */
	private List<SubCategoryContentModel> mSubCategoryContentList = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private FragmentActivity mActivity;

	public FavouriteAdapter(List<SubCategoryContentModel> subCategoryContentList, Context context, FragmentActivity activity)
	{
		this.mSubCategoryContentList = subCategoryContentList;
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		mActivity = activity;
	}

	@Override
	public int getCount()
	{
		return mSubCategoryContentList.size();
	}

	@Override
	public SubCategoryContentModel getItem(int index)
	{
		return mSubCategoryContentList.get(index);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Uses the same recycle scheme as the other adapters: the holder is kept in the view's
		// tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.custom_category_row, null);
			holder.mSubContentTitleTV = (TextView) convertView.findViewById(R.id.name_textview);
			holder.mCountTV = (TextView) convertView.findViewById(R.id.count_textview);
			holder.mNextIV = (ImageView) convertView.findViewById(R.id.next_imageview);
			holder.mFavoriteIV = (ImageView) convertView.findViewById(R.id.favourite_imageview);
			holder.mBlueDotIV = (ImageView) convertView.findViewById(R.id.blue_dot_imageview);
			holder.mRedDotIV = (ImageView) convertView.findViewById(R.id.red_dot_imageview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (mSubCategoryContentList != null)
		{
			SubCategoryContentModel subCategoryContentModel = mSubCategoryContentList.get(position);
			// A null entry skips binding, so a recycled view keeps the text and dots it showed
			// before.
			if (subCategoryContentModel != null)
			{
				String title = subCategoryContentModel.getSubCategoryTitle();
				holder.mSubContentTitleTV.setText(title);
				// The layout is shared with category rows, so the parts favourites do not use are
				// hidden on every bind.
				holder.mNextIV.setVisibility(View.GONE);
				holder.mCountTV.setVisibility(View.GONE);
				holder.mFavoriteIV.setVisibility(View.GONE);

				Map<String, List<PlayedModel>> playedSongMap = Utils.getPlayedSongMap();
				List<PlayedModel> playModelList = null;
				if (playedSongMap != null)
					playModelList = playedSongMap.get(CategoryFragment.getTitle());

				if (playModelList != null)
				{
					boolean isPlayed = false;
					for (PlayedModel playedModel : playModelList)
					{
						String playedTitle = playedModel.getPlayedTitle();
						String playedSubCategory = playedModel.getPlayedSubCategory();
						String playedChildCategory = playedModel.getPlayedSubCategoryChild();
						String playedCategory = playedModel.getPlayedCategory();
						// All four fields must match, ignoring case: the record's category equals
						// the current title, its title equals this row's title, and its
						// sub-category and child are both "NA". The loop stops at the first hit.
						if (((CategoryFragment.getTitle().equalsIgnoreCase(playedCategory)) && (playedTitle.equalsIgnoreCase(title)))
								&& (playedSubCategory.equalsIgnoreCase("NA") && (playedChildCategory.equalsIgnoreCase("NA"))))
						{
							isPlayed = true;
							break;
						}
					}
					if (isPlayed)
					{
						holder.mRedDotIV.setVisibility(View.VISIBLE);
						holder.mBlueDotIV.setVisibility(View.GONE);
					}
					else
					{
						holder.mRedDotIV.setVisibility(View.GONE);
						holder.mBlueDotIV.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					holder.mRedDotIV.setVisibility(View.GONE);
					holder.mBlueDotIV.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	public class ViewHolder
	{
		TextView mSubContentTitleTV;
		TextView mCountTV;
		ImageView mNextIV;
		ImageView mFavoriteIV;
		ImageView mBlueDotIV;
		ImageView mRedDotIV;
	}

	/**
	 * Each favourite becomes an item holding its title, its URL and an empty third field. A null
	 * favourite list yields an empty row list rather than null, so getCount keeps working.
	 * notifyDataSetChanged makes the list view redraw with the new rows.
	 */
	public void setSubCategoryContentList()
	{

		List<FavouriteModel> favouriteListModel = Utils.getFavouriteList();
		List<SubCategoryContentModel> subCategoryList = new ArrayList<SubCategoryContentModel>();

		if (favouriteListModel != null)
		{
			for (FavouriteModel model : favouriteListModel)
			{
				subCategoryList.add(new SubCategoryContentModel(model.getFavouriteTitle(), model.getFavouriteUrl(), ""));
			}
		}
		mSubCategoryContentList = subCategoryList;
		notifyDataSetChanged();
	}
}
