package com.sollavio.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The list adapters' picture loader: the process-wide Picasso instance, with its memory and disk
 * cache, which the adapters then load into their rows.
 */
public class ImageLoader
{
	private Picasso picasso;

	public ImageLoader(Context context)
	{
		picasso = Picasso.with(context.getApplicationContext());
	}
}
