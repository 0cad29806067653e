package com.peldevo.pad.activity;

/**
 * Return true only when the article actually changed. ArticleDetailView calls d() on its scroll
 * view only in that case.
 */
public interface ArticleChangeListener
{
	/**
	 * Called when the user want to flip to the previous article
	 */
	public boolean onPreviousArticle();

	/**
	 * Called when the user want to flip to the next article
	 */
	public boolean onNextArticle();
}
