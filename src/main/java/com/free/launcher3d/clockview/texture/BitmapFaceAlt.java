/*
 * Loads a clock face bitmap into a texture, with a base class that declares update and getRegion.
 * setFace stores the face and sets needsBind on the render thread. The next update calls
 * loadTexture, which converts the source bitmap to a Pixmap in a BackgroundTask. onPostExecute
 * turns it into pendingTexture, and the following update installs that texture as the current one.
 * Launcher registration happens on the UI thread in the constructor and is undone in dispose.
 */
package com.free.launcher3d.clockview.texture;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.free.launcher3d.ClockFaceListener;
import com.free.launcher3d.Launcher;
import com.free.launcher3d.clockview.ClockFace;
import com.free.launcher3d.clockview.bitmap.BitmapConsumer;
import com.free.launcher3d.clockview.bitmap.BitmapSource;
import com.free.launcher3d.utils.BackgroundTask;
import com.free.launcher3d.utils.BitmapUtils;

public class BitmapFaceAlt extends BaseBitmapFaceAlt implements ClockFaceListener {

	/**
	 * Null until the first texture is installed, then reused and retargeted on each swap.
	 */
	public TextureRegion region;
	public Texture texture;
	/**
	 * Set when a background load finishes and cleared once update installs it.
	 */
	public Texture pendingTexture;

	ClockFace face;

	boolean loading = false;
	boolean needsBind = false;

	public BitmapFaceAlt() {
		Launcher.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Launcher.getInstance().register(BitmapFaceAlt.this);
			}
		});
	}

	@Override
	public void update(Actor actor) {
		// The load is triggered from the render thread once per setFace, because needsBind is only
		// set through Gdx.app.postRunnable. A setFace during a load waits for it to end.
		if (needsBind && !loading) {
			loadTexture(face);
			needsBind = false;
		}
		// The new texture is installed into the region before the previous texture and its Pixmap
		// are freed.
		if (pendingTexture != null) {
			if (region == null) {
				region = new TextureRegion();
			}
			region.setRegion(pendingTexture);
			if (texture != null) {
				if (texture.getTextureData() != null) {
					// disposePixmap is false in the texture data, so the Pixmap must be taken back
					// and freed here.
					Pixmap p = texture.getTextureData().consumePixmap();
					if (p != null) {
						p.dispose();
					}
				}
				texture.dispose();
			}
			texture = pendingTexture;
			pendingTexture = null;
		}
	}

	@Override
	public TextureRegion getRegion() {
		return region;
	}

	@Override
	public void dispose() {
		// Releases both the current and the pending texture along with their Pixmaps.
		super.dispose();
		region = null;
		if (texture != null) {
			if (texture.getTextureData() != null) {
				Pixmap p = texture.getTextureData().consumePixmap();
				if (p != null) {
					p.dispose();
				}
			}
			texture.dispose();
		}
		texture = null;
		if (pendingTexture != null) {
			if (pendingTexture.getTextureData() != null) {
				Pixmap p = pendingTexture.getTextureData().consumePixmap();
				if (p != null) {
					p.dispose();
				}
			}
			pendingTexture.dispose();
		}
		pendingTexture = null;

		Launcher.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Launcher.getInstance().unregister(BitmapFaceAlt.this);
			}
		});
	}

	public void loadTexture(ClockFace clockFace) {
		// Returns while a load is running or when the face field is still null.
		if (loading || face == null) {
			return;
		}
		loading = true;

		// loading goes back to false when there is no source, so a later update can retry.
		if (source == null) {
			loading = false;
			return;
		}

		if (source instanceof BitmapConsumer) {
			BitmapConsumer bitmapConsumer = (BitmapConsumer) source;
			bitmapConsumer.accept(clockFace);
		}

		new BackgroundTask<BitmapSource, Integer, Pixmap>() {
			@Override
			protected Pixmap doInBackground(BitmapSource... bitmapSources) {
				// The lock is BitmapFace.class, so conversions here and in BitmapFace never
				// overlap. The source is recycled after its bitmap has been copied.
				synchronized (BitmapFace.class) {
					BitmapSource bitmapSource = bitmapSources[0];
					if (bitmapSource != null) {
						Bitmap bmp = bitmapSource.getBitmap();
						if (bmp != null) {
							BitmapUtils.init();
							Pixmap pixmap = BitmapUtils.toPixmap(bmp);
							bitmapSource.recycle();
							return pixmap;
						}
					}
					return null;
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading = true;
			}

			@Override
			protected void onPostExecute(Pixmap result) {
				super.onPostExecute(result);
				if (result != null) {
					// Uses the Pixmap's own format without mipmaps, as a managed texture that
					// libGDX can rebuild after context loss.
					PixmapTextureData data = new PixmapTextureData(result, null, false, false, true);
					pendingTexture = new Texture(data);
				}
				// Cleared even when the conversion gave no Pixmap, so a new face can start another
				// load.
				loading = false;
			}
		}.executeOnExecutor(BackgroundTask.executor, source);
	}

	@Override
	public void setFace(ClockFace clockFace) {
		face = clockFace;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				needsBind = true;
			}
		});
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}
}
