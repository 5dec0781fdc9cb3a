/*
 * List adapter for the style centre that shows two packages per row: row n binds packages 2n and
 * 2n+1. A cell with no package is hidden. Each cell's title, cover, type icon and action button
 * come from the package and from the activity's packageStates map. The button gets a listener to
 * download, use or delete the package. Deleting local files is handed to PackageFileCleaner on the
 * background executor.
 */
package com.ralvaro.makeup.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvaro.makeup.api.PicResponse;
import com.ralvaro.makeup.api.StylePackage;
import com.ralvaro.makeup.executor.BackgroundExecutor;
import com.ralvaro.makeup.cache.AsyncImageView;
import com.ralvaro.makeup.cache.ImageInfo;
import com.diu.makeup.R;

import java.util.ArrayList;
import java.util.List;

class StylePackageAdapter extends BaseAdapter {
	
	final StyleCenterActivity activity;
	/**
	 * The constructor replaces this list with the one passed in, not a copy. Changes the activity
	 * makes to that list therefore show after notifyDataSetChanged.
	 */
	private List<StylePackage> packages = new ArrayList<StylePackage>();
	
	public StylePackageAdapter(
			StyleCenterActivity activity, List packages) {
		this.activity = activity;
		this.packages = packages;
	}
	
	/**
	 * Queues a PackageFileCleaner for this package on the shared BackgroundExecutor.
	 */
	final void deleteLocalFiles(long packageId) {
		
		BackgroundExecutor.getInstance().execute(
				new PackageFileCleaner(this, packageId));
	}
	
	/**
	 * Binds one cell. A null package hides every view in the cell and removes the button listener;
	 * this happens for the empty right cell when the package count is odd.
	 */
	private void bindItem(StylePackage sp, PackageItemViewHolder ph) {
		
		if (sp != null) {
			ph.background.setVisibility(View.VISIBLE);
			ph.title.setVisibility(View.VISIBLE);
			ph.downloadButton.setVisibility(View.VISIBLE);
			ph.typeIcon.setVisibility(View.VISIBLE);
			ph.cover.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(sp.getName())) {
				ph.title.setText(sp.getName());
			}
			else {
				// Rows are recycled, so the previous title is cleared as well as hidden.
				ph.title.setText("");
				ph.title.setVisibility(View.GONE);
			}
			
			List<PicResponse> pics = sp.getPics();
			String cover = "";
			// The cover is the original image of the first picture. A missing or empty picture
			// list, or an empty URL, leaves no cover and no detail click.
			if (pics != null && pics.size() != 0) {
				cover = pics.get(0).getOrgImg();
			}
			
			// 显示封面图
			if (!TextUtils.isEmpty(cover)) {
				ph.cover.setImageInfo(ImageInfo.create("forum_thumbnail", cover));
				ph.cover.setOnClickListener(new PackageDetailClickListener(this, sp));
			}
			else {
				// Clearing the image and click matters because rows are recycled and would
				// otherwise keep another package's cover.
				ph.cover.setImageDrawable(null);
				ph.cover.setOnClickListener(null);
			}
			
			// 显示icon
			if (sp.getIsRecommend() == 1) {
				// Only one badge shows, checked in the order recommend, hot, new. For example, a
				// package flagged both hot and new gets the hot icon, and a package with none of
				// the flags gets no icon.
				ph.typeIcon.setImageResource(R.drawable.style_center_package_type_recommend);
			}
			else if (sp.getIsHot() == 1) {
				ph.typeIcon.setImageResource(R.drawable.style_center_package_type_hot);
			}
			else if (sp.getIsNew() == 1) {
				ph.typeIcon.setImageResource(R.drawable.style_center_package_type_new);
			}
			else {
				ph.typeIcon.setImageBitmap(null);
			}
			
			// 设置状态
			if (activity.packageStates.containsKey(sp.getPackageId())) {

				// State 1 offers download. State 2 shows downloading with no action. State 3
				// offers delete when both manageMode and ownedLocally are true, and use otherwise.
				// Any other value blanks the button and removes its action.
				switch (activity.packageStates.get(sp.getPackageId())) {
				case 1:
					ph.downloadButton.setVisibility(View.VISIBLE);
					ph.downloadButton.setText(R.string.style_center_item_download);
					ph.downloadButton.setBackgroundResource(R.drawable.style_center_download);
					ph.downloadButton.setOnClickListener(new DownloadPackageClickListener(this, sp, ph));
					break;

				case 2:
					ph.downloadButton.setVisibility(View.VISIBLE);
					ph.downloadButton.setText(R.string.style_center_item_downloading);
					ph.downloadButton.setOnClickListener(null);
					ph.downloadButton.setBackgroundResource(R.drawable.style_center_use);
					break;

				case 3:
					if (activity.manageMode && activity.ownedLocally) {
						ph.downloadButton.setVisibility(View.VISIBLE);
						ph.downloadButton.setText(R.string.style_center_item_delete);
						ph.downloadButton.setBackgroundResource(R.drawable.style_center_edit);
						ph.downloadButton.setOnClickListener(new DeletePackageClickListener(this, sp));
					}
					else {
						ph.downloadButton.setVisibility(View.VISIBLE);
						ph.downloadButton.setText(R.string.style_center_item_use);
						ph.downloadButton.setOnClickListener(new UsePackageClickListener(this, sp));
						ph.downloadButton.setBackgroundResource(R.drawable.style_center_use);
					}
					break;

				default:
					ph.downloadButton.setText("");
					ph.downloadButton.setOnClickListener(null);
					ph.downloadButton.setBackgroundResource(R.drawable.style_center_use);
					break;
				}
			}
			else {
				// A package with no state entry is shown as downloadable, using the fallback
				// listener.
				ph.downloadButton.setVisibility(View.VISIBLE);
				ph.downloadButton.setText(R.string.style_center_item_download);
				ph.downloadButton.setBackgroundResource(R.drawable.style_center_download);
				ph.downloadButton.setOnClickListener(new DownloadPackageFallbackListener(this, sp, ph));
			}
		}
		else {
			ph.title.setText("");
			ph.title.setVisibility(View.GONE);
			ph.downloadButton.setVisibility(View.GONE);
			ph.downloadButton.setOnClickListener(null);
			ph.typeIcon.setVisibility(View.GONE);
			ph.cover.setVisibility(View.GONE);
			ph.background.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getCount() {
		// The row count is half the package count, rounded up. For example, 5 packages give 3
		// rows, and the last row has an empty right cell.
		return packages.size() % 2 == 0 ? packages.size() / 2 : packages.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Each row holds two packages, so there is no single item to return.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PackageRowViewHolder rh = new PackageRowViewHolder();
		// A new row is inflated, and its ten cell views are looked up once and stored as the tag.
		// A recycled row reuses them from the tag.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.hair_style_package_item, null);
			rh.left = new PackageItemViewHolder();
			rh.right = new PackageItemViewHolder();
			
			// item1
			rh.left.background = convertView.findViewById(R.id.package_bg1);
			rh.left.title = (TextView)convertView.findViewById(R.id.package_title1);
			rh.left.cover = (AsyncImageView) convertView.findViewById(R.id.package_cover1);
			rh.left.typeIcon = (ImageView)convertView.findViewById(R.id.package_type1);
			rh.left.downloadButton= (TextView)convertView.findViewById(R.id.package_download1);
			
			// item2
			rh.right.background = convertView.findViewById(R.id.package_bg2);
			rh.right.title = (TextView)convertView.findViewById(R.id.package_title2);
			rh.right.cover = (AsyncImageView)convertView.findViewById(R.id.package_cover2);
			rh.right.typeIcon = (ImageView)convertView.findViewById(R.id.package_type2);
			rh.right.downloadButton =(TextView)convertView.findViewById(R.id.package_download2);
			
			convertView.setTag(rh);
		}
		// The holder always comes from the tag, whether the row was just inflated or recycled.
		rh = (PackageRowViewHolder)convertView.getTag();
		
		// 绑定第1项
		int i1 = position * 2;
		// Row 2 binds indexes 4 and 5. With 5 packages, index 5 is out of range, so the right cell
		// is bound as null and hidden.
		if (i1 >= 0 && i1 < packages.size()) {
			bindItem(packages.get(i1), rh.left);
		}
		else {
			bindItem(null, rh.left);
		}
		
		// 绑定第2项
		int i2 = i1 + 1;
		if (i2 >= 0 && i2 < packages.size()) {
			bindItem(packages.get(i2), rh.right);
		}
		else {
			bindItem(null, rh.right);
		}
		
		return convertView;
	}
}
