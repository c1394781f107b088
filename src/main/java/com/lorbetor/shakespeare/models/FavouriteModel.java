package com.lorbetor.shakespeare.models;

/**
 * A favourite row of DataBaseHelper: id, category (library title), title and url.
 */
public class FavouriteModel
{
	private int mId;
	private String mFavouriteCategory;
	private String mFavouriteTitle;
	private String mFavouriteUrl;

	public FavouriteModel(int id, String favouriteCategory, String favouriteTitle, String favouriteUrl)
	{
		mId = id;
		mFavouriteCategory = favouriteCategory;
		mFavouriteTitle = favouriteTitle;
		mFavouriteUrl = favouriteUrl;
	}

	public String getFavouriteTitle()
	{
		return mFavouriteTitle;
	}

	public String getFavouriteUrl()
	{
		return mFavouriteUrl;
	}
}
