package com.sollavio.utils;

import android.content.Context;

/**
 * The list adapters' picture loader. The adapters construct it for their rows; the rows load
 * their pictures through Picasso's process-wide instance.
 */
public class ImageLoader
{
	/**
	 * Keeps no state of its own; Picasso's shared instance does all loading and caching.
	 */
	public ImageLoader(Context context)
	{
	}
}
