/*
 * Pairs a category title with its entry list, keeping the very list object that is passed in;
 * setLibraryList builds one per catalogue category and adds an empty Favourite one.
 */
package com.lorbetor.shakespeare.models;

import java.util.List;

/**
 * One category of a library: its title and its entries.
 */
public class CategoryModel
{
	private String mCategoryTitle;
	private List<CategoryContentModel> mCategoryContentModelList;

	public CategoryModel(String categoryTitle, List<CategoryContentModel> categoryContentModelList)
	{
		mCategoryTitle = categoryTitle;
		mCategoryContentModelList = categoryContentModelList;
	}

	public String getCategoryTitle()
	{
		return mCategoryTitle;
	}

	public List<CategoryContentModel> getCategoryContentModelList()
	{
		return mCategoryContentModelList;
	}
}
