package com.lorbetor.shakespeare.models;

/**
 * A played row of DataBaseHelper: id, category (library title), sub-category, sub-category child
 * and track title; "NA" where the track was played from outside that level.
 */
public class PlayedModel
{
	private int mId;
	private String mPlayedCategory;
	private String mPlayedSubCategory;
	private String mPlayedSubCategoryChild;
	private String mPlayedTitle;

	public PlayedModel(int id, String playedCategory, String playedSubCategory, String playedSubCategoryChild, String playedTitle)
	{
		mId = id;
		mPlayedCategory = playedCategory;
		mPlayedSubCategory = playedSubCategory;
		mPlayedSubCategoryChild = playedSubCategoryChild;
		mPlayedTitle = playedTitle;
	}

	public String getPlayedCategory()
	{
		return mPlayedCategory;
	}

	public String getPlayedSubCategory()
	{
		return mPlayedSubCategory;
	}

	public String getPlayedSubCategoryChild()
	{
		return mPlayedSubCategoryChild;
	}

	public String getPlayedTitle()
	{
		return mPlayedTitle;
	}
}
