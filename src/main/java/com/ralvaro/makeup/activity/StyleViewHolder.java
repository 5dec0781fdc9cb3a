/*
 * Holds the four thumbnail views of one package grid row, looked up once per inflated row.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.cache.AsyncImageView;

class StyleViewHolder
{
    AsyncImageView styleImage1;
    AsyncImageView styleImage2;
    AsyncImageView styleImage3;
    AsyncImageView styleImage4;
}
