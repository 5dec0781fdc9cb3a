/*
 * Lays out a package's styles as a grid of rows with four thumbnails each, reading the list from
 * the package detail activity on every call. getCount turns the style count into a row count, and
 * getView maps row n to styles 4n through 4n+3. Each slot loads its thumbnail from the style
 * manager's URL, and slots past the end are hidden. Rows are reused through a StyleViewHolder
 * stored as the row view's tag.
 */
package com.ralvaro.makeup.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvaro.makeup.api.StyleItem;
import com.ralvaro.makeup.cache.AsyncImageView;
import com.ralvaro.makeup.cache.ImageInfo;
import com.ralvaro.makeup.hairdownload.HairStyleManager;
import com.diu.makeup.R;

import java.util.List;

final class PackageStylesAdapter extends BaseAdapter
{

    final HairStylePackageDetailActivity activity;

    PackageStylesAdapter(HairStylePackageDetailActivity activity)
    {
        this.activity = activity;
    }

    /**
     * A style id of 0 marks an empty slot and hides the view, so a style whose id is 0 is hidden
     * too. Any other id shows the view with the manager's thumbnail URL and attaches a
     * PackageStyleClickListener.
     */
    private void bindThumbnail(long styleId, AsyncImageView imageView)
    {
        if (styleId != 0)
        {
            String url = HairStyleManager.getInstance(activity).getThumbUrl(styleId);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageInfo(ImageInfo.create("forum_thumbnail", url));
            imageView.setOnClickListener(new PackageStyleClickListener(this));
        }
        else
        {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount()
    {
        int count = 0;
        // With no package loaded, the grid has no rows.
        if (activity.stylePackage != null)
        {
            if (this.activity.stylePackage.getStyles() == null)
            {
                count = 0;
            }
            else
            {
                count = this.activity.stylePackage.getStyles().size();
            }

            // four thumbnails per row
            if (count % 4 == 0)
            {
                count = count / 4;
            }
            else
            {
                count = count / 4 + 1;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position)
    {
        // No item objects are exposed; getView reads the package's style list directly.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        StyleViewHolder viewHolder = new StyleViewHolder();
        // A row is inflated only when there is no view to recycle; a recycled row already carries
        // its holder as the tag.
        if (convertView == null)
        {
            convertView = View.inflate(activity, R.layout.hair_style_package_detail_item, null);
            viewHolder.styleImage1 = (AsyncImageView) convertView.findViewById(R.id.hair_style1);
            viewHolder.styleImage2 = (AsyncImageView) convertView.findViewById(R.id.hair_style2);
            viewHolder.styleImage3 = (AsyncImageView) convertView.findViewById(R.id.hair_style3);
            viewHolder.styleImage4 = (AsyncImageView) convertView.findViewById(R.id.hair_style4);
            convertView.setTag(viewHolder);
        }

        // The holder always comes from the tag, so a recycled row's image views are reused.
        viewHolder = (StyleViewHolder) convertView.getTag();

        // For example, row 2 covers styles 8, 9, 10 and 11.
        int thumbPos = position * 4;
        List<StyleItem> styles = activity.stylePackage.getStyles();

        if (styles != null)
        {
            // Each slot is checked against the list size and for a null entry, so the last row can
            // be partly filled; with 9 styles, row 2 shows one thumbnail and hides three.
            if (thumbPos >= 0 && thumbPos < styles.size() && styles.get(thumbPos) != null)
            {
                StyleItem style = styles.get(thumbPos);
                bindThumbnail(style.getStyleId(), viewHolder.styleImage1);
            }
            else
            {
                bindThumbnail(0, viewHolder.styleImage1);
            }

            thumbPos++;
            if (thumbPos >= 0 && thumbPos < styles.size() && styles.get(thumbPos) != null)
            {
                StyleItem style = styles.get(thumbPos);
                bindThumbnail(style.getStyleId(), viewHolder.styleImage2);
            }
            else
            {
                bindThumbnail(0, viewHolder.styleImage2);
            }

            thumbPos++;
            if (thumbPos >= 0 && thumbPos < styles.size() && styles.get(thumbPos) != null)
            {
                StyleItem style = styles.get(thumbPos);
                bindThumbnail(style.getStyleId(), viewHolder.styleImage3);
            }
            else
            {
                bindThumbnail(0, viewHolder.styleImage3);
            }

            thumbPos++;
            if (thumbPos >= 0 && thumbPos < styles.size() && styles.get(thumbPos) != null)
            {
                StyleItem style = styles.get(thumbPos);
                bindThumbnail(style.getStyleId(), viewHolder.styleImage4);
            }
            else
            {
                bindThumbnail(0, viewHolder.styleImage4);
            }
        }

        return convertView;
    }
}
