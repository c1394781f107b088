/*
 * Feeds a list of category rows, each showing a title, a file count and a red or a blue dot. For
 * each row, getView sums the sub-items under the category's content entries and then compares play
 * records against a target in one of three ways. The favourites row is checked against the
 * favourite list, a row with no sub-items against its entry count, and any other row against its
 * sub-item sum. Play records and favourites come from shared maps in Utils, keyed by
 * CategoryFragment.getTitle(), so the dots show whatever those maps hold when a row is drawn.
 */
package com.lorbetor.shakespeare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbetor.shakespeare.R;
import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.fragments.CategoryFragment;
import com.lorbetor.shakespeare.models.CategoryContentModel;
import com.lorbetor.shakespeare.models.CategoryModel;
import com.lorbetor.shakespeare.models.FavouriteModel;
import com.lorbetor.shakespeare.models.PlayedModel;
import com.lorbetor.shakespeare.models.SubCategoryContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter
{
	/**
	 * Held by reference and not copied. It must be non-null by the time the list view calls
	 * getCount or getItem, which read it without a check.
	 */
	private List<CategoryModel> mCategoryList = null;
	private LayoutInflater mInflater;
	private Context mContext;

	public CategoryAdapter(List<CategoryModel> mCategoryList, Context context)
	{
		this.mCategoryList = mCategoryList;
		this.mInflater = LayoutInflater.from(context);
		// Used only to fetch the favourite string resource, which is compared with row titles.
		mContext = context;
	}

	@Override
	public int getCount()
	{
		return mCategoryList.size();
	}

	@Override
	public CategoryModel getItem(int index)
	{
		return mCategoryList.get(index);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in. Its child views are looked up
		// once and cached in a ViewHolder set as the view's tag, and a recycled view gets its
		// holder back from that tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.custom_category_row, null);
			holder.mCategoryTitleTV = (TextView) convertView.findViewById(R.id.name_textview);
			holder.mCategoryCountTV = (TextView) convertView.findViewById(R.id.count_textview);
			holder.mBlueDotIV = (ImageView) convertView.findViewById(R.id.blue_dot_imageview);
			holder.mRedDotIV = (ImageView) convertView.findViewById(R.id.red_dot_imageview);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (mCategoryList != null)
		{
			CategoryModel categoryModel = mCategoryList.get(position);
			List<CategoryContentModel> categoryContentModelList = categoryModel.getCategoryContentModelList();
			// Sums sub-items over all content entries, and a null entry or sub-list adds nothing.
			// For example, entries with 3 and 4 sub-items give 7.
			int subCategorySize = 0;
			if (categoryContentModelList != null)
			{
				for (CategoryContentModel categoryContentModel : categoryContentModelList)
				{
					if (categoryContentModel == null)
						continue;
					List<SubCategoryContentModel> subCategoryContentModelList = categoryContentModel.getSubCategoryList();
					if (subCategoryContentModelList != null)
					{
						subCategorySize += subCategoryContentModelList.size();
					}
				}
			}
			String title = categoryModel.getCategoryTitle();
			holder.mCategoryTitleTV.setText(title);
			// Records are looked up by the current CategoryFragment title, not by this row's
			// title, so every row in the list reads the same record list.
			Map<String, List<PlayedModel>> playedSongMap = Utils.getPlayedSongMap();
			List<PlayedModel> playModelList = null;
			if (playedSongMap != null)
				playModelList = playedSongMap.get(CategoryFragment.getTitle());
			if (subCategorySize == 0)
			{
				// The favourite title is tested only for rows with no sub-items, ignoring case.
				if (title.equalsIgnoreCase(mContext.getString(R.string.favourite)))
				{
					List<Boolean> playedCategoryList = new ArrayList<Boolean>();
					List<FavouriteModel> favouriteModelList = new ArrayList<FavouriteModel>();
					// Starts empty so that, when the map has no entry for the current title, the
					// size comparison below uses zero favourites.
					Map<String, List<FavouriteModel>> favouriteMap = Utils.getFavouriteMap();
					if (favouriteMap != null && favouriteMap.size() > 0 && favouriteMap.containsKey(CategoryFragment.getTitle()))
					{
						favouriteModelList = favouriteMap.get(CategoryFragment.getTitle());
					}

					if (playModelList != null)
					{
						for (PlayedModel playedModel : playModelList)
						{
							String playedCategory = playedModel.getPlayedCategory();
							String playedSubCategory = playedModel.getPlayedSubCategory();
							// A record counts when its category equals the current title and its
							// sub-category is the literal "NA", ignoring case. Each record needs
							// non-null category and sub-category.
							if (playedCategory.equalsIgnoreCase(CategoryFragment.getTitle()) && playedSubCategory.equalsIgnoreCase("NA"))
							{
								playedCategoryList.add(true);
							}
						}
						// Red needs at least one match and a match count equal to the favourite
						// count. For example, 2 matches and 2 favourites give red, while 0 matches
						// and 0 favourites stay blue.
						if ((playedCategoryList.size() > 0) && (playedCategoryList.size() == favouriteModelList.size()))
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
				else
				{
					List<Boolean> playedCategoryList = new ArrayList<Boolean>();
					if (playModelList != null)
					{
						for (PlayedModel playedModel : playModelList)
						{
							String playedSubCategory = playedModel.getPlayedSubCategory();
							// A record matches when its sub-category equals this row's title,
							// ignoring case. Duplicate records for one item each add one.
							if (playedSubCategory.equalsIgnoreCase(title))
							{
								playedCategoryList.add(true);
							}
						}
						// Red when the number of matching records equals the number of content
						// entries. A null content list stays blue.
						if (categoryContentModelList != null && playedCategoryList.size() == categoryContentModelList.size())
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
					// Rows without sub-items show the entry count instead, so 5 entries display "5
					// Files", and a null list shows "0 Files".
					if (categoryContentModelList != null)
						subCategorySize = categoryContentModelList.size();
				}
			}
			else
			{
				// Gets one entry for each pairing of a content entry with a record whose child
				// name equals that entry's title. Duplicate records therefore raise the count.
				List<Boolean> subCategoryList = new ArrayList<Boolean>();
				if (categoryContentModelList != null)
				{
					for (CategoryContentModel categoryContentModel : categoryContentModelList)
					{
						if (categoryContentModel == null)
							continue;
						String contentTitle = categoryContentModel.getContentTitle();
						if (playModelList != null)
						{
							for (PlayedModel playedModel : playModelList)
							{
								if (playedModel.getPlayedSubCategoryChild().equalsIgnoreCase(contentTitle))
								{
									subCategoryList.add(true);
								}
							}
						}
					}
				}
				// Red only when the matches equal the summed sub-item count. For example, 7
				// sub-items with 7 matching records give red and 6 give blue, and a null record
				// list gives 0 matches and so blue.
				if (subCategoryList.size() == subCategorySize)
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

			// The favourites row hides its count. Every other row shows subCategorySize, which by
			// now is either the sub-item sum or, for rows without sub-items, the entry count.
			if (title.equalsIgnoreCase(mContext.getString(R.string.favourite)))
			{
				holder.mCategoryCountTV.setVisibility(View.GONE);
			}
			else
			{
				// a recycled row may have had its count hidden
				holder.mCategoryCountTV.setVisibility(View.VISIBLE);
				holder.mCategoryCountTV.setText(subCategorySize + " Files");
			}

		}
		return convertView;
	}

	/**
	 * Caches one row's child views so that findViewById runs once for each inflated row.
	 */
	public class ViewHolder
	{
		TextView mCategoryTitleTV;
		TextView mCategoryCountTV;
		ImageView mBlueDotIV;
		ImageView mRedDotIV;
	}

}
