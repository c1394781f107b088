package com.lorbetor.shakespeare.models;

/**
 * One playable track: title, url under the player's base address, and version ("f" or "p").
 */
public class SubCategoryContentModel
{
	private String mSubCategoryTitle;
	private String mSubCategoryUrl;
	private String mVersion;

	public SubCategoryContentModel(String subCategoryTitle, String subCategoryUrl, String version)
	{
		mSubCategoryTitle = subCategoryTitle;
		mSubCategoryUrl = subCategoryUrl;
		mVersion = version;
	}

	public String getSubCategoryTitle()
	{
		return mSubCategoryTitle;
	}

	public String getSubCategoryUrl()
	{
		return mSubCategoryUrl;
	}

	public String getVersion()
	{
		return mVersion;
	}
}
