/*
 * Lets the user pick an image from the device's media store in two steps: first a grid of albums,
 * then a grid of that album's photos. A photo can also be taken through ChoosePhotoActivity. A
 * CursorLoader started in onCreate delivers rows to loadAlbums, which groups them into the albums
 * list and the photosByAlbum map that the two adapters show. The mode field records which grid is
 * visible (1 for albums, 2 for photos). The back key, the title-bar left button and the home menu
 * item all step from 2 back to 1 before they finish the activity. With a photo limit of 1, a
 * tapped photo goes straight to PhotoEditActivity, whose result passes through
 * FaceDetectionActivity to the hair or makeup editor; otherwise taps collect into selectedPhotos.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickPhotoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener, TitleBarListener {
	
	static void logDebug(String info) {
		LogUtils.log("PickPhotoActivity", info);
	}
	
	//When the photo limit == 1, start the editor directly.
	public static void start(Activity act, Boolean hair_mode) {
		start(act, hair_mode, 45);
	}

	/**
	 * Always asks for a single photo. hair_mode decides which editor gets the final result in
	 * onActivityResult, and hairpackId is handed on to HairStyleEditorActivity.
	 */
	public static void start(Activity act, Boolean hair_mode, long hairpackId) {
		Intent intent = new Intent(act, PickPhotoActivity.class);
		intent.putExtra("photo_limit", 1);
		intent.putExtra("hair_mode", hair_mode);
		intent.putExtra("hair_pack_id", hairpackId);
		act.startActivity(intent);
	}

	/**
	 * Filled by loadAlbums. Each key is an entry of albums, and its list keeps cursor order, so a
	 * photo grid position indexes straight into it.
	 */
	Map<AlbumItem, List<PhotoItem>> photosByAlbum = new HashMap<AlbumItem, List<PhotoItem>>();

	List<AlbumItem> albums = new ArrayList<AlbumItem>();
	/**
	 * Seeded from the selected_photos extra, then replaced by the saved state when the activity is
	 * recreated, and saved again in onSaveInstanceState.
	 */
	ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();

	private TitleBar titleBar;

	private GridView albumGrid;
	private GridView photoGrid;

	private AlbumListAdapter albumAdapter = null;
	private PhotoGridAdapter photoAdapter = null;

	private View cameraView = null;

	/**
	 * 1 while the album grid shows and 2 while the photo grid of currentAlbum shows; onResume and
	 * the three back handlers all switch on it.
	 */
	private int mode = 1;
	
	AlbumItem currentAlbum = null;
	/**
	 * Both start methods send 1, which makes a tapped or captured photo open the editor at once;
	 * larger values collect photos into selectedPhotos instead.
	 */
	private int photoLimit = 1;
	private Boolean hairMode;
	private long hairPackId = 0;

	/**
	 * requestWindowFeature has to run before setContentView, because the framework rejects feature
	 * requests once content has been added.
	 */
	protected void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题

		setContentView(R.layout.pick_photo);

		titleBar = (TitleBar) findViewById(R.id.pick_photo_title_bar);
		titleBar.setTitle(R.string.pick_photo_select_album);
		titleBar.setNextBtnRes(0);
		albumGrid = (GridView) findViewById(R.id.pick_photo_album_list);
		photoGrid = (GridView) findViewById(R.id.pick_photo_photo_list);

		cameraView = findViewById(R.id.pick_photo_from_camera);
	}
	
	/**
	 * Clears both collections on every load, so a reloaded cursor does not double the counts.
	 * albums.indexOf finds an album already seen through AlbumItem.equals. The first row of an
	 * album creates its entry with count 1 and that row's uri as cover; later rows raise the
	 * stored entry's count and append to its photo list. Example: rows A, A, B give albums [A
	 * count 2, B count 1], with A→[p1, p2] and B→[p3]. A null or empty cursor leaves the previous
	 * data and adapters untouched.
	 */
	public void loadAlbums(Loader<Cursor> cloader, Cursor cursor) {
		// 相册分类:
		// bucket_display_name,
		// 相片路径
		// _data,
		// 相片ID
		// _id
		if (cursor != null && cursor.moveToFirst()) {
			albums.clear();
			photosByAlbum.clear();

			do {
				String album = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME));
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				long id = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Audio.Media._ID));
				// A row without a file path gets a null uri instead of reaching new File, which
				// would throw on null.
				Uri albumUri = (path == null) ? null : Uri.fromFile(new File(path));
				AlbumItem album_item = new AlbumItem(album, 1, albumUri);
				PhotoItem photo_item = new PhotoItem(albumUri, id);
				int index = albums.indexOf(album_item);
				if (index == -1) {
					albums.add(album_item);
					List<PhotoItem> photo_list = new ArrayList<PhotoItem>();
					photo_list.add(photo_item);
					photosByAlbum.put(album_item, photo_list);
				} else {
					AlbumItem found = albums.get(index);
					found.count++;
					if (photosByAlbum.containsKey(album_item)) {
						photosByAlbum.get(album_item).add(photo_item);
					} else {
						List<PhotoItem> photo_list = new ArrayList<PhotoItem>();
						photo_list.add(photo_item);
						photosByAlbum.put(album_item, photo_list);
					}
				}
			} while (cursor.moveToNext());
			
			// Only the album adapter is told here; the photo adapter is refreshed when an album is
			// opened in onItemClick.
			refreshAlbumAdapter();
		}
	}

	private void refreshAlbumAdapter() {
		albumAdapter.notifyDataSetChanged();
	}
	
	protected void bindListeners() {

		albumGrid.setOnItemClickListener(this);
		photoGrid.setOnItemClickListener(this);

		cameraView.setOnClickListener(this);

		titleBar.setOnNavigationListener(this);
	}

	/**
	 * From the photo grid this returns to the album grid; from the album grid it closes the
	 * activity with the slide-out animation.
	 */
	@Override
	public void onLeftClick() {
		// 返回上一层
		if (mode == 2) {
			albumGrid.setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);
			albumAdapter.notifyDataSetChanged();
			mode = 1;
			titleBar.setTitle(R.string.pick_photo_select_album);
		} else {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}

	}

	@Override
	public void onRightClick() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 1111 matches the code given to ChoosePhotoActivity in onClick, and 4 matches
		// openPhotoEditor. 3 is the number passed to FaceDetectionActivity.start in case 4. A
		// picked photo therefore runs through the photo editor, then the face step, then the hair
		// or makeup editor.
		switch (requestCode) {
		case 1111:
			if (resultCode == RESULT_OK && data != null) {
				if (data.getData() != null) {
					if (photoLimit == 1) {
						openPhotoEditor(data.getData());
					} else {
						logDebug("onActivityResult::::::::::::::::::::::::::" + data.getData().toString());
						// The id is 0, which does not stop duplicates from being caught, since
						// PhotoItem equality compares uris only.
						PhotoItem item = new PhotoItem(data.getData(), 0);
						selectedPhotos.add(item);
					}
				}
			}
			break;
		case 3:
			if (resultCode == RESULT_OK && data != null) {
				if (data.getData() != null) {
					// hairMode comes from the hair_mode extra with a default of true, so a caller
					// that leaves it out lands in the hair editor.
					if (hairMode) {
						HairStyleEditorActivity.start(this, data.getData(), 0, hairPackId);
					} else {
						MakeupEditorActivity.start(this, data.getData());
					}
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			}
			break;
		case 4:
			if (resultCode == RESULT_OK && data != null) {
				if (data.getData() != null) {
					FaceDetectionActivity.start(this, data.getData(), 3);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_photo_from_camera:		
			// The request code 1111 sends the captured photo to the first case of
			// onActivityResult.
			ChoosePhotoActivity.start(this, 1111);
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extras set the starting values; a saved state read next overrides mode, limit,
		// selection and album.
		Intent intent = getIntent();
		if (intent != null) {
			photoLimit = intent.getIntExtra("photo_limit", 1);
			hairMode = intent.getBooleanExtra("hair_mode", true);
			hairPackId = intent.getLongExtra("hair_pack_id", 0);
			ArrayList<Uri> photoUris = intent.getParcelableArrayListExtra("selected_photos");
			if (photoUris != null) {
				for (Uri u : photoUris) {
					selectedPhotos.add(new PhotoItem(u, 0));
				}
			}
		}

		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("current_mode");
			photoLimit = savedInstanceState.getInt(
					"photo_limit", 1);
			// This replaces, rather than merges with, any photos that were seeded from the intent
			// extra.
			selectedPhotos = savedInstanceState.getParcelableArrayList("selected_photos");
			// Albums match by name, so a probe with the saved name finds its photos once loaded.
			String albumName = savedInstanceState.getString("current_album");
			if (albumName != null) {
				currentAlbum = new AlbumItem(albumName, 0, null);
			}
		}
		
		// The views must exist before listeners and adapters are attached. The adapters must exist
		// before the loader starts, because loadAlbums notifies albumAdapter.
		initViews();
		bindListeners();

		albumAdapter = new AlbumListAdapter(this);
		albumGrid.setAdapter(albumAdapter);

		photoAdapter = new PhotoGridAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		
		// Loader id 1 with this activity as callbacks; the cursor arrives in onLoadFinished and is
		// passed to loadAlbums.
		getLoaderManager().initLoader(1, null, this);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		titleBar.setTitle(R.string.pick_photo_select_album);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Asks external images for album name, file path and id, sorted by album name so that each
		// album's rows come together.
		final String[] columns = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		columns, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// An album tap opens that album's photo grid in mode 2. A photo tap either opens the
		// editor at once (limit 1) or adds the photo to the selection.
		if (parent.getId() == R.id.pick_photo_album_list) {
			currentAlbum = albums.get(position);
			photoGrid.setVisibility(View.VISIBLE);
			albumGrid.setVisibility(View.GONE);

			photoAdapter.notifyDataSetChanged();
			mode = 2;
			titleBar.setTitle(R.string.pick_photo_select_photo);

		} else if (parent.getId() == R.id.pick_photo_photo_list) {
			if (currentAlbum == null)
				return;

			if (photoLimit == 1) {
				Uri photoUri = photosByAlbum.get(currentAlbum).get(position).uri;
				openPhotoEditor(photoUri);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else {
				// Once the selection holds photoLimit photos, further taps are ignored; for
				// example, with a limit of 3 and 3 chosen nothing changes. A photo already chosen
				// is not added twice.
				if (selectedPhotos.size() < photoLimit) {
					List<PhotoItem> all_photos = photosByAlbum.get(currentAlbum);
					PhotoItem photo = all_photos.get(position);
					if (!selectedPhotos.contains(photo)) {
						selectedPhotos.add(all_photos.get(position));
					}

					photoAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Request code 4 sends the edited image to case 4 of onActivityResult.
	 */
	private void openPhotoEditor(Uri photoUri) {
		PhotoEditActivity.start(this, photoUri, 4);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// In the photo grid, back only returns to the albums and reports the key as handled; in
		// every other case the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mode == 2) {
			albumGrid.setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);
			albumAdapter.notifyDataSetChanged();
			mode = 1;
			titleBar.setTitle(R.string.pick_photo_select_album);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * The raw callback type needs the cast; the CursorLoader from onCreateLoader delivers a
	 * Cursor.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadAlbums(loader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;

		// 返回上一层
		if (item.getItemId() == android.R.id.home) {
			// Home behaves like the title-bar left button, but finishes without the slide
			// animation.
			if (mode == 2) {
				albumGrid.setVisibility(View.VISIBLE);
				photoGrid.setVisibility(View.GONE);
				albumAdapter.notifyDataSetChanged();
				mode = 1;
				titleBar.setTitle(R.string.pick_photo_select_album);
			} else {
				this.finish();
			}
		} else {
			handled = super.onMenuItemSelected(featureId, item);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Sets grid visibility from mode, so a recreated activity whose mode came from the saved
		// state shows the matching grid.
		if (mode == 1) {
			albumGrid.setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);
		} else {
			albumGrid.setVisibility(View.GONE);
			photoGrid.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (outState != null) {
			outState.putInt("current_mode", mode);
			outState.putInt("photo_limit", photoLimit);
			outState.putParcelableArrayList("selected_photos", selectedPhotos);
			if (currentAlbum != null) {
				// Only the album name is stored; onCreate rebuilds a probe album from it.
				outState.putString("current_album", currentAlbum.name);
			}
		}
	}

	/**
	 * One image, held as its uri and media id. equals and hashCode use only the uri, so a camera
	 * result with id 0 equals a gallery entry with the same uri. It is parceled as uri, then id,
	 * and the Parcel constructor reads back in that order.
	 */
	static class PhotoItem implements Parcelable {
	
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((uri == null) ? 0 : uri.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			PhotoItem other = (PhotoItem) obj;
			if (uri == null) {
				if (other.uri != null)
					return false;
			} else if (!uri.equals(other.uri))
				return false;
			return true;
		}

		public static final Parcelable.Creator<PhotoItem> CREATOR = new PhotoItemCreator();

		Uri uri;
		long id;

		public PhotoItem(Uri u, long i) {
			uri = u;
			id = i;
		}

		/**
		 * A null source leaves the defaults: a null uri and id 0.
		 */
		public PhotoItem(Parcel source) {
			if (source != null) {
				uri = source.readParcelable(Uri.class
						.getClassLoader());
				id = source.readLong();
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			if (dest != null) {
				dest.writeParcelable(uri, flags);
				dest.writeLong(id);
			}
		}

	}
}
