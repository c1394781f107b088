package com.lorbetor.shakespeare.models;

/**
 * A favourite row of DataBaseHelper: id, category (library title), title and url.
 */
public class FavouriteModel
{
	private int mId;
	private String mFavouriteCategory;
	private String mFavouriteTile;
	private String mFavouriteUrl;

	public FavouriteModel(int id, String favouriteCategory, String favouriteTile, String favouriteUrl)
	{
		mId = id;
		mFavouriteCategory = favouriteCategory;
		mFavouriteTile = favouriteTile;
		mFavouriteUrl = favouriteUrl;
	}

	public String getFavouriteTile()
	{
		return mFavouriteTile;
	}

	public String getFavouriteUrl()
	{
		return mFavouriteUrl;
	}
}
