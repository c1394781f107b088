package com.lorbetor.shakespeare.models;

import java.util.List;

/**
 * One entry of a category: a playable leaf (empty track list) or an entry that holds tracks.
 * The version is "f" for free and "p" for paid.
 */
public class CategoryContentModel
{
	private String mContentTitle;
	private String mContentUrl;
	private String mVersion;
	private List<SubCategoryContentModel> mSubCategoryList;

	public CategoryContentModel(String contentTitle, String contentUrl, String version, List<SubCategoryContentModel> subCategoryList)
	{
		mContentTitle = contentTitle;
		mContentUrl = contentUrl;
		mVersion = version;
		mSubCategoryList = subCategoryList;
	}

	public String getContentTitle()
	{
		return mContentTitle;
	}

	public String getContentUrl()
	{
		return mContentUrl;
	}

	public String getVersion()
	{
		return mVersion;
	}

	public List<SubCategoryContentModel> getSubCategoryList()
	{
		return mSubCategoryList;
	}
}
