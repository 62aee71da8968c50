/*
 * Turns a bitmap from the inherited source into a texture for the clock face. setFace records the
 * face and sets needsBind on the render thread. The next update there calls loadTexture, which
 * hands the face to a BitmapConsumer source and converts the bitmap to a Pixmap in a
 * BackgroundTask. onPostExecute wraps that Pixmap in pendingTexture, and a later update swaps it
 * into region and texture. The instance registers with Launcher on the UI thread when built and
 * unregisters on dispose.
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

public class BitmapFace extends BaseBitmapFace implements ClockFaceListener {

  /**
   * Stays null until the first texture has been swapped in; after that the same region object is
   * pointed at each new texture.
   */
  public TextureRegion region;
  public Texture texture;
  /**
   * Written by onPostExecute and taken over by the next update.
   */
  public Texture pendingTexture;

  ClockFace face;

  boolean loading = false;
  boolean needsBind = false;

  public BitmapFace() {
    Launcher.getInstance().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Launcher.getInstance().register(BitmapFace.this);
      }
    });
  }

  public void update(Actor actor) {
    // needsBind is only set through Gdx.app.postRunnable, so each setFace triggers a load from the
    // render thread; one that comes while a load runs waits for it to end.
    if (needsBind && !loading) {
      loadTexture(face);
      needsBind = false;
    }
    // The region is pointed at the new texture before the old one is disposed, so after update it
    // never refers to a freed texture.
    if (pendingTexture != null) {
      if (region == null) {
        region = new TextureRegion();
      }
      region.setRegion(pendingTexture);
      if (texture != null) {
        if (texture.getTextureData() != null) {
          // The texture data is built with disposePixmap false, so the Pixmap is freed here along
          // with the texture.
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

  public TextureRegion getRegion() {
    return region;
  }

  @Override
  public void dispose() {
    // Frees both the shown texture and any pending one, each with its Pixmap.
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
        Launcher.getInstance().unregister(BitmapFace.this);
      }
    });
  }

  public void loadTexture(ClockFace clockFace) {
    if (loading || clockFace == null) {
      return;
    }
    // loading is set before the source check and reset when there is no source, so a later update
    // can try again.
    loading = true;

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
        // Locking on BitmapFace.class lets only one conversion run at a time in the process. The
        // source is recycled once its pixels have been copied into the Pixmap.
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
          // A null format keeps the Pixmap's own format, with no mipmaps. The managed flag lets
          // libGDX reload the texture after the GL context is lost.
          PixmapTextureData data = new PixmapTextureData(result, null, false, false, true);
          pendingTexture = new Texture(data);
        }
        // Reset even when there is no result, so the next setFace can start another load.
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
