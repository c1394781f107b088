/*
 * Shows the content entries of one category as rows with a title, an optional file count, a red or
 * blue dot, and add or remove favourite icons. With sub-items, a row shows the arrow and a count,
 * and its dot is red when the matching play records equal that count. Without sub-items, it shows
 * favourite icons and a dot that turns red on any play record with its title. Text colour, and
 * whether the icons get click handlers, depend on the entry's version field and a purchase flag
 * read through Utils. The handlers write favourites through Utils.getDataBaseHelper() and then
 * redraw the list.
 */
package com.lorbetor.shakespeare.adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.lorbetor.shakespeare.models.CategoryContentModel;
import com.lorbetor.shakespeare.models.FavouriteModel;
import com.lorbetor.shakespeare.models.PlayedModel;
import com.lorbetor.shakespeare.models.SubCategoryContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubCategoryAdapter extends BaseAdapter
{
	/**
	 * Must be non-null when getCount is called. The remove handler also reads it by position when
	 * clicked.
	 */
	private List<CategoryContentModel> mCategoryContentList = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private FragmentActivity mActivity;

	public SubCategoryAdapter(List<CategoryContentModel> categoryContentModelList, Context context, FragmentActivity activity)
	{
		this.mCategoryContentList = categoryContentModelList;
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		mActivity = activity;
	}

	@Override
	public int getCount()
	{
		return mCategoryContentList.size();
	}

	@Override
	public CategoryContentModel getItem(int index)
	{
		return mCategoryContentList.get(index);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.custom_category_row, null);
			holder.mCategoryTitleTV = (TextView) convertView.findViewById(R.id.name_textview);
			holder.mCategoryCountTV = (TextView) convertView.findViewById(R.id.count_textview);
			holder.mNextIV = (ImageView) convertView.findViewById(R.id.next_imageview);
			holder.mFavoriteIV = (ImageView) convertView.findViewById(R.id.favourite_imageview);
			holder.mUnFavoriteIV = (ImageView) convertView.findViewById(R.id.unfavourite_imageview);
			holder.mBlueDotIV = (ImageView) convertView.findViewById(R.id.blue_dot_imageview);
			holder.mRedDotIV = (ImageView) convertView.findViewById(R.id.red_dot_imageview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (mCategoryContentList != null)
		{
			boolean isLockedStatus = false;
			CategoryContentModel categoryContentModel = mCategoryContentList.get(position);
			if (categoryContentModel != null)
			{
				String title = categoryContentModel.getContentTitle();
				holder.mCategoryTitleTV.setText(title);
				int subCategorySize = 0;
				List<SubCategoryContentModel> subCategoryContentModelList = categoryContentModel.getSubCategoryList();
				// An entry has sub-items only if its list is non-null and non-empty. Otherwise it
				// is treated as a single item that can be made a favourite.
				if (subCategoryContentModelList != null && subCategoryContentModelList.size() > 0)
				{
					subCategorySize = subCategoryContentModelList.size();
					holder.mNextIV.setVisibility(View.VISIBLE);
					holder.mFavoriteIV.setVisibility(View.INVISIBLE);
					holder.mUnFavoriteIV.setVisibility(View.INVISIBLE);
				}
				else
				{
					holder.mNextIV.setVisibility(View.GONE);
					holder.mFavoriteIV.setVisibility(View.VISIBLE);
					holder.mUnFavoriteIV.setVisibility(View.INVISIBLE);
					// The favourite icon's click handler reads this tag to know which entry to
					// add.
					holder.mFavoriteIV.setTag(categoryContentModel);

					String categoryTitle = CategoryFragment.getTitle();
					// Starts empty, so a null title or a missing map entry leaves the add icon
					// showing.
					List<FavouriteModel> favouriteModelList = new ArrayList<FavouriteModel>();
					if (categoryTitle != null)
					{
						Map<String, List<FavouriteModel>> favouriteMap = Utils.getFavouriteMap();
						if (favouriteMap != null && favouriteMap.size() > 0 && favouriteMap.containsKey(categoryTitle))
						{
							favouriteModelList = favouriteMap.get(categoryTitle);
						}
					}

					if (favouriteModelList != null)
					{
						boolean isFavorite = false;
						for (FavouriteModel favouriteModel : favouriteModelList)
						{
							String favoriteTitle = favouriteModel.getFavouriteTitle();
							String favouriteUrl = favouriteModel.getFavouriteUrl();

							// A match needs both title and URL to be equal, ignoring case. The
							// entry's title and URL must be non-null.
							if ((categoryContentModel.getContentTitle().equalsIgnoreCase(favoriteTitle))
									&& (categoryContentModel.getContentUrl().equalsIgnoreCase(favouriteUrl)))
							{
								isFavorite = true;
								break;
							}

						}
						if (isFavorite)
						{
							// For a favourite, the remove icon replaces the add icon. GONE rather
							// than INVISIBLE frees the add icon's space.
							holder.mFavoriteIV.setVisibility(View.GONE);
							holder.mUnFavoriteIV.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.mFavoriteIV.setVisibility(View.VISIBLE);
							holder.mUnFavoriteIV.setVisibility(View.GONE);
						}
					}
				}
				// The version must be non-null. "f", and any value other than "p", give black text
				// and set isLockedStatus. "p" is black only when the purchase flag is set and gray
				// otherwise, and it never sets isLockedStatus.
				String version = categoryContentModel.getVersion();
				if (version.equalsIgnoreCase("f"))
				{
					holder.mCategoryTitleTV.setTextColor(Color.BLACK);
					holder.mCategoryCountTV.setTextColor(Color.BLACK);

					isLockedStatus = true;
				}
				else if (version.equalsIgnoreCase("p"))
				{
					if (Utils.getSelectedItemStatus("InAppPurchaseStatus", mContext))
					{
						holder.mCategoryTitleTV.setTextColor(Color.BLACK);
						holder.mCategoryCountTV.setTextColor(Color.BLACK);
					}
					else
					{
						int grayColor = Color.parseColor("#C8C8C8");
						holder.mCategoryTitleTV.setTextColor(grayColor);
						holder.mCategoryCountTV.setTextColor(grayColor);

					}
				}
				else
				{
					holder.mCategoryTitleTV.setTextColor(Color.BLACK);
					holder.mCategoryCountTV.setTextColor(Color.BLACK);
					isLockedStatus = true;
				}

				// Records are looked up by the current CategoryFragment title, so every row reads
				// the same record list.
				Map<String, List<PlayedModel>> playedSongMap = Utils.getPlayedSongMap();
				List<PlayedModel> playModelList = null;
				if (playedSongMap != null)
					playModelList = playedSongMap.get(CategoryFragment.getTitle());

				// Without sub-items the count is hidden, and the dot is red if any record's title
				// equals this row's title, ignoring case.
				if (subCategorySize == 0)
				{
					holder.mCategoryCountTV.setVisibility(View.GONE);

					if (playModelList != null)
					{
						boolean isPlayed = false;
						for (PlayedModel playedModel : playModelList)
						{
							String playedTitle = playedModel.getPlayedTitle();
							if ((playedTitle.equalsIgnoreCase(title)))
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
				else
				{
					holder.mCategoryCountTV.setVisibility(View.VISIBLE);
					holder.mCategoryCountTV.setText(subCategorySize + " Files");

					// Gets one entry for each record whose child name equals this entry's title.
					// For example, 3 sub-items with 3 matching records give red, while 4 records
					// for 3 sub-items stay blue.
					List<Boolean> playedChildList = new ArrayList<Boolean>();

					if (playModelList != null)
					{
						for (PlayedModel playedModel : playModelList)
						{
							String childTitle = playedModel.getPlayedSubCategoryChild();
							if (childTitle.equalsIgnoreCase(title))
							{
								playedChildList.add(true);
							}
						}

						if (playedChildList.size() == subCategorySize)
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

			// Handlers are attached only when the purchase flag is set or isLockedStatus was set
			// above. A null entry leaves isLockedStatus false.
			if (Utils.getSelectedItemStatus("InAppPurchaseStatus", mContext) || (isLockedStatus))
			{
				// A final copy so the anonymous listeners can reach this row's holder.
				final ViewHolder viewHolder = holder;
				viewHolder.mUnFavoriteIV.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						// Reads the entry at the position captured when the row was bound, not
						// from a tag.
						CategoryContentModel model = mCategoryContentList.get(position);
						if (model != null)
						{
							String title = model.getContentTitle();
							// Deletes by the current category title and the entry title. Only a
							// positive deleted count shows the message, swaps the icons and
							// redraws.
							long recordsDeleted = Utils.getDataBaseHelper().deleteFavoriteSong(CategoryFragment.getTitle(), title);
							if (recordsDeleted > 0)
							{
								Utils.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.remove_favorite_song_message), false);
								viewHolder.mFavoriteIV.setVisibility(View.VISIBLE);
								viewHolder.mUnFavoriteIV.setVisibility(View.GONE);
								notifyDataSetChanged();
							}
						}
					}
				});

				viewHolder.mFavoriteIV.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						// Reads the entry that was set as this icon's tag during binding.
						CategoryContentModel model = (CategoryContentModel) view.getTag();
						if (model != null)
						{
							String title = model.getContentTitle();
							String url = model.getContentUrl();
							// Inserts the current category title, the entry title and the URL. A
							// positive row id is taken as success.
							long id = Utils.getDataBaseHelper().insertFavouriteSong(CategoryFragment.getTitle(), title, url);
							if (id > 0)
							{
								Utils.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.favorite_song_added_message), false);
								viewHolder.mFavoriteIV.setVisibility(View.GONE);
								viewHolder.mUnFavoriteIV.setVisibility(View.VISIBLE);
								notifyDataSetChanged();
							}
						}
					}
				});
			}

		}

		return convertView;
	}

	public class ViewHolder
	{
		TextView mCategoryTitleTV;
		TextView mCategoryCountTV;
		ImageView mNextIV;
		ImageView mFavoriteIV;
		ImageView mUnFavoriteIV;
		ImageView mBlueDotIV;
		ImageView mRedDotIV;
	}
}
